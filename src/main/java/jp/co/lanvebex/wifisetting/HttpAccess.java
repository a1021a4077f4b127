/*
 * Performs blocking HTTP GET requests to probe connectivity, read the server's time and download a
 * response body. canConnect opens a plain HttpURLConnection and reports only whether a connection
 * could be made. getUrlString and getUrlData pick a download path by which credentials are given,
 * and both download paths call canConnect first, so a successful download makes two requests. The
 * Basic-auth path uses Apache DefaultHttpClient with credentials scoped to the URL's host on port
 * 80. getUrlData2 uses HttpURLConnection and can install a process-wide Authenticator. Failures
 * are swallowed and reported as false, 0 or null.
 */
package jp.co.lanvebex.wifisetting;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpAccess {
	/**
	 * HttpURLConnection asks the default Authenticator for credentials, and this class answers
	 * with the stored user name and password. Password must be non-null, because
	 * getPasswordAuthentication calls toCharArray on it.
	 */
	public static class HttpAuthenticator extends Authenticator {
		private String username;
		private String password;

		public HttpAuthenticator(String Username, String Password) {
			this.username = Username;
			this.password = Password;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password.toCharArray());
		}

		/**
		 * Exposes the protected getRequestingPrompt, which is the prompt of the request that is
		 * asking for credentials, to callers outside the subclass.
		 */
		public String myGetRequestingPrompt() {
			return super.getRequestingPrompt();
		}
	};

	// プロトコルチェック
	public static boolean canConnect(String urlpath) {
		AppStatics.logout("canConnect " + urlpath);
		boolean	bResult = false;
		AppStatics.logout("canConnect -1");
		HttpURLConnection httpconnect = null;
		if (urlpath != null) {
			try	{
				AppStatics.logout("canConnect -2");
				URL	url = new URL(urlpath);
				AppStatics.logout("canConnect -3");
				httpconnect = (HttpURLConnection)url.openConnection();
				httpconnect.setRequestMethod("GET");
				httpconnect.setConnectTimeout(500);
				httpconnect.setReadTimeout(2000);
				AppStatics.logout("canConnect -10");
				// Success means only that connect() returned within the 500 ms connect timeout.
				// The response code is never read, so a server that answers 401 or 404 still gives
				// true. A null or malformed URL gives false.
				httpconnect.connect();
				AppStatics.logout("canConnect -11");
				bResult = true;
				httpconnect.disconnect();
				AppStatics.logout("canConnect -20");
			}
			catch (Exception e) {
				AppStatics.logout("canConnect -exception!!");
				try {
					if (httpconnect != null) {
						httpconnect.disconnect();
					}
				} catch (Exception ee) { 
				} 
			}
		}
		AppStatics.logout("canConnect -end " + bResult);
		return	bResult;
	}

	// プロトコルチェック
	public static boolean canConnect2(String urlpath, String username, String password) {
		AppStatics.logout("canConnect2 " + urlpath + " " +  username);
		boolean	bResult = false;
		InputStream streamin = null;
		Uri uri;
		int nPort = 80;
		String	hostname = null;
		uri = Uri.parse(urlpath);
		hostname = uri.getHost();
		try {
			AppStatics.logout("canConnect2 -1");
			DefaultHttpClient http = new DefaultHttpClient();
			AppStatics.logout("canConnect2 -2");
			// Credentials are offered only for the URL's host on port 80, so a server on any other
			// port gets no authentication from this client.
			http.getCredentialsProvider().setCredentials(new AuthScope( hostname, nPort), new UsernamePasswordCredentials(username, password));
			AppStatics.logout("canConnect2 -3");
			HttpResponse res = http.execute(new HttpGet(urlpath));
			AppStatics.logout("canConnect2 -4");
			// Any response with a body stream counts as success, whatever its status code. A
			// response without an entity throws here, and the catch turns that into false.
			streamin = res.getEntity().getContent();
			if (streamin != null) {
				AppStatics.logout("canConnect2 -5");
				bResult = true;
				streamin.close();
			}
			AppStatics.logout("canConnect2 -7");
		}
		catch(Exception e) {
			AppStatics.logout("canConnect2 - exception!!");
			bResult = false;
		}
		AppStatics.logout("canConnect2 - end " + bResult);
		return bResult;
	}

	// Get Date
	public static long getDate(String urlpath) {
		long lResult = 0;
		HttpURLConnection	httpconnect = null;
		if (urlpath != null) {
			try	{
				URL url = new URL(urlpath);
				httpconnect = (HttpURLConnection)url.openConnection();
				httpconnect.setRequestMethod("GET");
				httpconnect.setConnectTimeout(500);
				httpconnect.setReadTimeout(2000);
				httpconnect.connect();
				// getDate returns the Date response header in milliseconds since the epoch, or 0
				// when the header is absent. The method also returns 0 for a null URL or for any
				// exception.
				lResult = httpconnect.getDate();
				httpconnect.disconnect();
			}
			catch (Exception e) {
				try {
					if (httpconnect != null) {
						httpconnect.disconnect();
					}
				} catch (Exception ee) { 
				} 
			}
		}
		return lResult;
	}

	// URLよりData?取得
	public static String getUrlString(String urlpath, String username, String password ) {
		byte[] byteResult = getUrlData(urlpath, username, password);
		String strResult = null;
		if (byteResult != null) {
			// Decodes the bytes with the platform default charset.
			strResult = new String(byteResult);
		}
		return strResult;
	}
	public static byte[] getUrlData(String urlpath, String username, String password ) {
		byte[] byteResult = null;
		// Both null selects the unauthenticated path and both non-null selects the Basic-auth
		// path. When exactly one is null, the method returns null without sending any request.
		if ((username == null) && (password == null)) {
			byteResult = getUrlData2(urlpath, username, password);
		}
		else if ((username != null) && (password != null)) {
			byteResult = getUrlData1(urlpath, username, password);
		}
		return byteResult;
	}

	// URLよりData?取得(Basic 認証あり)
	public static byte[] getUrlData1(String urlpath, String username, String password ) {
		boolean	bSuccess = true;
		byte[] buffer = new byte[1024];
		InputStream streamin = null;
		ByteArrayOutputStream streamout = null;

		Uri uri;
		int nPort = 80;
		String	hostname = null;
		uri = Uri.parse(urlpath);
		hostname = uri.getHost();
		
		// The HttpURLConnection probe runs first, so an unreachable host returns null before the
		// authenticated client is ever created.
		if (canConnect(urlpath) == false) {
			bSuccess = false;
		}
		else {
			try {
				DefaultHttpClient http = new DefaultHttpClient();
				http.getCredentialsProvider().setCredentials(new AuthScope( hostname, nPort), new UsernamePasswordCredentials(username, password));
				HttpResponse res = http.execute(new HttpGet(urlpath));
				
				streamin = res.getEntity().getContent();
				if (streamin != null) {
					streamout = new ByteArrayOutputStream();
					if (streamout != null) {
						// Copies the body in 1024-byte chunks until read returns -1 at end of
						// stream, or 0.
						while (streamout != null) {
							int nSize = streamin.read(buffer);
							if (nSize <= 0) {
								break;
							}
							streamout.write(buffer, 0, nSize);
						}
						streamout.close();
					}
					streamin.close();
				}
			}
			catch(Exception e) {
				bSuccess = false;
			}
		}
		// streamout is set only after a body stream was obtained. A failed probe, an exception or
		// a missing stream therefore all end in null.
		if (bSuccess == true) {
			if (streamout != null) {
				byte[] byteResult = streamout.toByteArray();
				return byteResult;
			}
		}
		return null;
	}
	// URLよりData?取得(Basic 認証なし)
	public static byte[] getUrlData2(String urlpath, String username, String password ) {
		byte[] byteResult = null;
		byte[] buffer = new byte[1024];
		HttpURLConnection	httpconnect = null;
		InputStream streamin = null;
		ByteArrayOutputStream streamout = null;

		if (canConnect(urlpath) == false) {
			byteResult = null;
		}
		else if (urlpath != null) {
			try	{
				// Authenticator.setDefault is process-wide, so these credentials also answer every
				// later HttpURLConnection challenge in the process. When called through getUrlData
				// this branch never runs, because both values are null there.
				if ((username != null) && (password != null)) {
					HttpAuthenticator http_authenticator = new HttpAuthenticator(username, password);
					Authenticator.setDefault(http_authenticator);
				}
				URL	url = new URL(urlpath);
				httpconnect = (HttpURLConnection)url.openConnection();
				httpconnect.setRequestMethod("GET");
				// The connect timeout here is 100 ms, shorter than the probe's 500 ms.
				httpconnect.setConnectTimeout(100);
				httpconnect.setReadTimeout(2000);
				httpconnect.connect();
				int rescode = httpconnect.getResponseCode();
				// Only a 200 response yields a body. For any other code streamin and streamout
				// stay null and the method returns null.
				if (rescode == HttpURLConnection.HTTP_OK) {
					streamin = httpconnect.getInputStream();
				}
				if (streamin != null) {
					streamout = new ByteArrayOutputStream();
				}
				while (streamout != null) {
					int nSize = streamin.read(buffer);
					if (nSize <= 0) {
						break;
					}
					streamout.write(buffer, 0, nSize);
				}
				if (streamout != null) {
					streamout.close();
				}
				if (streamin != null) {
					streamin.close();
				}
				httpconnect.disconnect();
				byteResult = streamout.toByteArray();
			}
			catch (Exception e) {
				try {
					if (httpconnect != null) {
						httpconnect.disconnect();
					}
					if (streamin != null) {
						streamin.close();
					}
					if (streamout != null) {
						streamout.close();
					}
				} 
				catch(Exception ee) {
				}
			}
		}
		return byteResult;
	}

}
