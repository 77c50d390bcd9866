/*
 * Sends HTTP requests and hands back each outcome as a ResponseData holding a status code and
 * either text or bytes. Form GET and POST calls go through one Apache HttpClient built in the
 * constructor, whose https scheme uses the nested socket factory; byte downloads and the size
 * probe open a fresh HttpURLConnection per call. Both stacks use the same ten-second connect and
 * read timeouts. No method throws an I/O error to its caller: each failure is mapped to a standard
 * status code, so callers branch on the code alone. A listener set beforehand is told of every
 * chunk read by the progress download.
 */
package com.syvilor.jp.sankei.news_app.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvilor.jp.sankei.news_app.data.ResponseData;
import com.syvilor.jp.sankei.news_app.enums.SendType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP通信ライブラリ
 */
public class HttpCommunication {

	// 通信バッファ
	private static final int DLBUFFER_SIZE = 4096;
	// タイムアウト時間(ミリ秒)
	static final int TIME_OUT_TIME = 10000;
	// HTTPクライアント
	HttpClient m_HttpClient;
	// ダウンロード量
	long m_lDownload;

	// プログレスイベントのリスナー
	ProgressListener m_Listener;

	// プログレス更新の通知
	public interface ProgressListener {
		/**
		 * Receives the byte count of one chunk just read, not a running total, so a listener that
		 * shows progress must add the values up itself.
		 */
		void onProgressUpdate(int iSize);
	}

	/**
	 * コンストラクタ
	 */
	public HttpCommunication() {
		// The client is built before the try block, so the timeouts below are applied even when a
		// step of the SSL setup throws.
		m_HttpClient = new DefaultHttpClient();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use; loading with a null stream creates an empty
			// store instead of reading one.
			trustStore.load(null, null);

			SSLSocketFactory factory = new MySSLSocketFactory(trustStore);
			factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			// Registering under the name https on port 443 replaces any scheme of that name
			// already in the client's registry, so https URLs sent through m_HttpClient get their
			// sockets from the factory above.
			Scheme https = new Scheme("https", factory, 443);
			m_HttpClient.getConnectionManager().getSchemeRegistry().register(https);
		} catch (KeyStoreException e) {
             Utility.Trace(e);
		} catch (KeyManagementException e) {
            Utility.Trace(e);
		} catch (UnrecoverableKeyException e) {
            Utility.Trace(e);
		} catch (NoSuchAlgorithmException e) {
            Utility.Trace(e);
		} catch (CertificateException e) {
            Utility.Trace(e);
		} catch (IOException e) {
            Utility.Trace(e);
		}
		HttpParams params = m_HttpClient.getParams();
		// The connection timeout bounds the TCP connect and the socket timeout bounds each wait
		// for data; both are 10000 ms, and on expiry they surface as the exceptions mapped in
		// Request.
		HttpConnectionParams.setConnectionTimeout(params, TIME_OUT_TIME);
		HttpConnectionParams.setSoTimeout(params, TIME_OUT_TIME);
	}

	/**
	 * 指定URLに対しGETメソッドかPOSTメソッドでリクエストを送信する
	 *
	 * @param URL       URL
	 * @param HttpParam パラメーター
	 * @param sendType  処理種別(GETか、POSTか)
	 * @return レスポンスデータ
	 */
	public ResponseData Request(String URL, ArrayList<NameValuePair> HttpParam, SendType sendType) {
		// Created before the try so every catch can set its status on the same object that is
		// returned.
		ResponseData ReponseData = new ResponseData();
		try {
			HttpRequestBase HttpObject;
			HttpResponse Response;
			if (sendType == SendType.POST) {
				HttpObject = new HttpPost(URL);
				HttpObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
				// Without parameters the POST has no body; the entity percent-encodes names and
				// values and joins them with = and &.
				if(HttpParam != null){
					((HttpPost)HttpObject).setEntity(new UrlEncodedFormEntity(HttpParam, "UTF-8"));
				}
				Response = m_HttpClient.execute(HttpObject);
			} else {
				String Parameter = "";
				// パラメーター作成
				if(HttpParam != null){
					// For example [(q, a b), (p, 1)] becomes q=a+b&p=1, appended after a question
					// mark; an empty list gives an empty string, leaving the URL ending in a bare
					// ?.
					Parameter = URLEncodedUtils.format(HttpParam, "UTF-8");
					HttpObject = new HttpGet(URL + "?" + Parameter);
				}
				else{
					HttpObject = new HttpGet(URL);
				}
				// ContentTypeヘッダーを作成
				HttpObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
				Response = m_HttpClient.execute(HttpObject);
			}

			// Codes such as 404 or 500 are not exceptions here; they are recorded as sent and the
			// body is still read.
			ReponseData.m_HttpStatusCode = Response.getStatusLine().getStatusCode();
			HttpEntity Entity = Response.getEntity();
			// A reply with no body, such as a 204, leaves m_strData unset.
			if (Entity != null) {
				ByteArrayOutputStream Stream = new ByteArrayOutputStream();
				// BufferedHttpEntity holds the whole body in memory; toString then decodes the
				// bytes with the platform default charset, not the one the server declared.
				BufferedHttpEntity BufferedEntity = new BufferedHttpEntity(Entity);
				BufferedEntity.writeTo(Stream);
				ReponseData.m_strData = Stream.toString();
			}
		} catch (FileNotFoundException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (MalformedURLException ex) {
             // URLのフォーマットエラー
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
             // SocketTimeoutException and ConnectTimeoutException both extend IOException, so they
             // must be caught before it; a read timeout becomes 408, a connect timeout 504, and
             // any other I/O failure, such as an unknown host, 400.
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (ConnectTimeoutException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
		} catch (IOException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		return ReponseData;
	}

	/**
	 * 指定URLに対しGETメソッドかPOSTメソッドでリクエストを送信する(エンコーディングを指定可能)
	 *
	 * @param URL         URL
	 * @param HttpParam   パラメーター
	 * @param sendType    処理種別(GETか、POSTか)
	 * @param strEncoding パラメーターのエンコーディング
	 * @return レスポンスデータ
	 */
	public ResponseData Request(String URL, ArrayList<NameValuePair> HttpParam, SendType sendType, String strEncoding) {
		// Same flow as the three-argument Request, but strEncoding chooses the charset for the
		// parameters in both the query and the form body; the response is still decoded with the
		// platform default.
		ResponseData ReponseData = new ResponseData();
		try {
			HttpRequestBase HttpObject;
			HttpResponse Response;
			if (sendType == SendType.POST) {
				HttpObject = new HttpPost(URL);
				HttpObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
				if(HttpParam != null){
					((HttpPost)HttpObject).setEntity(new UrlEncodedFormEntity(HttpParam, strEncoding));
				}
				Response = m_HttpClient.execute(HttpObject);
			} else {
				String Parameter = "";
				// パラメーター作成
				if(HttpParam != null){
					Parameter = URLEncodedUtils.format(HttpParam, strEncoding);
					HttpObject = new HttpGet(URL + "?" + Parameter);
				}
				else{
					HttpObject = new HttpGet(URL);
				}
				// ContentTypeヘッダーを作成
				HttpObject.setHeader("Content-Type", "application/x-www-form-urlencoded");
				Response = m_HttpClient.execute(HttpObject);
			}

			ReponseData.m_HttpStatusCode = Response.getStatusLine().getStatusCode();
			HttpEntity Entity = Response.getEntity();
			ByteArrayOutputStream Stream = new ByteArrayOutputStream();
			BufferedHttpEntity BufferedEntity = new BufferedHttpEntity(Entity);
			BufferedEntity.writeTo(Stream);
			ReponseData.m_strData = Stream.toString();
		} catch (FileNotFoundException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (MalformedURLException ex) {
             // URLのフォーマットエラー
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (ConnectTimeoutException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
		} catch (IOException e) {
             ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		return ReponseData;
	}

	/**
	 * バイナリデータを取得
	 *
	 * @param strURL URL
	 * @return ResponseData レスポンスデータ
	 */
	public ResponseData RequestBinary(String strURL) {
		ResponseData ReponseData = new ResponseData();
		try {
			URL DowloadURL = new URL(strURL);
			HttpURLConnection Connection = (HttpURLConnection) DowloadURL.openConnection();

			Connection.setReadTimeout(TIME_OUT_TIME);
			Connection.setConnectTimeout(TIME_OUT_TIME);

			// getInputStream sends the request and waits for the reply itself, so the response is
			// already in before connect and getResponseCode run; a 404 or 410 makes it throw
			// FileNotFoundException and other codes of 400 and up an IOException, so those
			// statuses reach the catches, not the check below.
			BufferedInputStream InputStream = new BufferedInputStream(Connection.getInputStream());
			ByteArrayOutputStream ByteArrayOutput = new ByteArrayOutputStream();

			int iHttpStatus;
			Connection.connect();
			iHttpStatus = Connection.getResponseCode();
			// ステータスチェック
			ReponseData.m_HttpStatusCode = iHttpStatus;
			// Only 200 is downloaded; another code that got this far, such as 204, is returned
			// with m_Data left unset.
			if (iHttpStatus == HttpURLConnection.HTTP_OK) {
				// ダウンロード実行
				int iDownloadSize = 0;
				byte[] ByteData = new byte[DLBUFFER_SIZE];
				while (iDownloadSize != -1) {
					// read blocks until at least one byte arrives or the stream ends, filling up
					// to 4096 bytes; -1 at the end exits through the <= 0 test.
					iDownloadSize = InputStream.read(ByteData);
					if (iDownloadSize <= 0) {
						break;
					}
					ByteArrayOutput.write(ByteData, 0, iDownloadSize);
				}
				ReponseData.m_Data = ByteArrayOutput.toByteArray();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// ファイル未存在
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			// URLのフォーマットエラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			// 通信エラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		return ReponseData;
	}

	/**
	 * バイナリデータを取得(通知増加有り)
	 *
	 * @param strURL URL
	 * @return ResponseData レスポンスデータ
	 */
	public ResponseData RequestBinaryProgress(String strURL) {
		ResponseData ReponseData = new ResponseData();
		try {
			URL DowloadURL = new URL(strURL);
			HttpURLConnection Connection = (HttpURLConnection) DowloadURL.openConnection();

			Connection.setReadTimeout(TIME_OUT_TIME);
			Connection.setConnectTimeout(TIME_OUT_TIME);

			BufferedInputStream InputStream = new BufferedInputStream(Connection.getInputStream());
			ByteArrayOutputStream ByteArrayOutput = new ByteArrayOutputStream();

			int iHttpStatus;
			Connection.connect();
			iHttpStatus = Connection.getResponseCode();
			// ステータスチェック
			ReponseData.m_HttpStatusCode = iHttpStatus;
			if (iHttpStatus == HttpURLConnection.HTTP_OK) {
				// ダウンロード実行
				int iDownLoadSize = 0;
				byte[] ByteData = new byte[DLBUFFER_SIZE];
				// Each chunk is stored before the listener hears its size, and the listener runs
				// on the calling thread; a 10000-byte body might be reported as 4096, 4096 and
				// 1808, though read may return smaller chunks.
				while ((iDownLoadSize = InputStream.read(ByteData)) != -1) {
					ByteArrayOutput.write(ByteData, 0, iDownLoadSize);
					if (m_Listener != null) {
						m_Listener.onProgressUpdate(iDownLoadSize);
					}
				}
				ReponseData.m_Data = ByteArrayOutput.toByteArray();
				return ReponseData;
			}
		} catch (FileNotFoundException e) {
			// ファイル未存在
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (MalformedURLException ex) {
			// URLのフォーマットエラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
		} catch (IOException e) {
			// 通信エラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		return ReponseData;
	}

	/**
	 * ダウンロードファイルサイズを取得
	 *
	 * @param strURL URL
	 * @return ResponseData レスポンスデータ
	 */
	public static ResponseData getDownLoadFileSize(String strURL) {
		// Static, so it uses neither the client nor the listener; it sends a GET, reads only the
		// status and the Content-Length header, and disconnects without reading the body.
		ResponseData ReponseData = new ResponseData();
		try {
			URL DowloadURL = new URL(strURL);
			HttpURLConnection Connection = (HttpURLConnection) DowloadURL.openConnection();
			Connection.setRequestMethod("GET");
			// ConnectionTimeout / ReadTimeout(Millisec)
			Connection.setConnectTimeout(TIME_OUT_TIME);
			Connection.setReadTimeout(TIME_OUT_TIME);
			Connection.connect();
			int iHttpStatus = Connection.getResponseCode();
			ReponseData.m_HttpStatusCode = iHttpStatus;
			// getContentLength returns -1 when the header is missing or the length is beyond
			// Integer.MAX_VALUE, so a negative size means unknown.
			ReponseData.m_nFileSize = Connection.getContentLength();
			Connection.disconnect();
		} catch (FileNotFoundException e) {
			// ファイル未存在
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_NOT_FOUND;
		} catch (MalformedURLException ex) {
			// URLのフォーマットエラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		} catch (SocketTimeoutException e) {
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			// タイムアウト
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
		} catch (IOException e) {
			// 通信エラー
			ReponseData.m_HttpStatusCode = HttpURLConnection.HTTP_BAD_REQUEST;
		}
		return ReponseData;
	}

	/**
	 * 基本認証の設定(処理なし)
	 */
	public void setBasicAuthentication( ){
	}

	/**
	 * SSLソケットファクトリ(システム標準の証明書検証を使用)
	 */
	private class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run after super returns, and getInstance can throw
		 * NoSuchAlgorithmException, which the constructor therefore declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
		KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// Null key managers, trust managers and random source make the context use the
			// platform defaults, so certificates are checked against the system trust store.
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
				throws IOException, UnknownHostException {
			// Layered sockets come from the system context, ignoring the empty trust store passed
			// to super; the host name is checked with the parent's verifier, as for direct ones.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * ネットワーク接続状態確認
	 *
	 * @param Context Context
	 * @return true:ネットワーク接続可能  false:ネットワーク接続不可能
	 */
	public static boolean isConnected(Context Context) {

		boolean bRet = true;

		// With no Context the network is assumed available and true is returned without checking.
		if(Context == null){
			return true;
		}

		// ConnectivityManagerのインスタンスを取得する
		ConnectivityManager ConnectMgr = (ConnectivityManager)Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ネットワークの接続情報を取得する
		NetworkInfo NetInfo = ConnectMgr.getActiveNetworkInfo();

		// getActiveNetworkInfo gives null when there is no default network; that case and a
		// network that is present but not connected both yield false.
		if (NetInfo != null && NetInfo.isConnected()){
			//ネットワークに接続されている(Wi-Fi・WiMAX・Mobileいずれか)
			bRet = true;
		} else {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * コールバックリスナーセット
	 *
	 * @param Listener コールバックListener
	 */
	public void setProgressListener(ProgressListener Listener) {
		// Only RequestBinaryProgress reads this field; it must be set before a download starts to
		// hear its first chunk, and null stops notifications.
		m_Listener = Listener;
	}
}
