/*
 * Connects page scripts in a WebView to Java callbacks through navigation URLs of the form
 * "webapp:<id><endtag><payload>". Each install method registers a callback under an increasing ID
 * and injects script that navigates to such a URL. loadUrlHandler has to be given the URLs the
 * WebView navigates to; it parses the ID and passes the payload to the matching callback. The
 * counter and both maps live in one shared singleton, and removeCallbacks drops the entries that
 * belong to a view. installAllLinkClick uses jQuery's $, which the tag added by
 * installWebReadyToHtml loads.
 */
package com.zendatra.v5cg.WebView;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WebImageScript
{
	public interface ScriptCallback
	{
		public abstract void onScriptResult(String result);
	}

	static WebImageScript mInstance;
	/**
	 * Incremented before use, so the first ID is 1; the value -1 is used for a null callback.
	 */
	Long callbackID = 0L;
	Map<Long ,  ScriptCallback> callbackMap = new HashMap<Long, ScriptCallback>();
	Map<Long ,  WebView> webViewMap = new HashMap<Long, WebView>();// 注册回调的webview


	public static String webapp = "webapp";

	public static WebImageScript instance()
	{
		if (mInstance == null)
			mInstance = new WebImageScript();
		return mInstance;
	}

	/**
	 * A null callback stores nothing and yields -1. Script built with that ID still posts
	 * "webapp:-1", which loadUrlHandler reports as handled without dispatching it.
	 */
	private int putCallback(ScriptCallback callback){
		if(callback == null)
			return -1;

		callbackID++;
		callbackMap.put(callbackID, callback);
		// The ID is returned as an int; the install methods cast it back to long to use it as the
		// webViewMap key.
		return callbackID.intValue();
	}

	/**
	 * 在页面尾部安装“window ready 事件”
	 * @param html - 原始文档
	 * @param reviceCallback - 回调
	 * @return - 修改后文档
	*/
	public String installWebReadyToHtml(String html,ScriptCallback reviceCallback){
		// 检查参数
		if (html == null || html == "")
			return html;

		// 注入js
		int callBackID = putCallback(reviceCallback);
		// Loads jQuery from a remote script tag and, once the DOM is ready, navigates to
		// "webapp:<id><endtag>" with an empty payload.
		String jsString =
				"<script src=\"https://libs.baidu.com/jquery/1.9.1/jquery.min.js\"></script>" +
				"<script type=\"text/javascript\">" +
						"$(document).ready(function(){" +
								"document.location='webapp:" + callBackID + "<endtag>'" +
						"})" +
				"</script>";
		// Example: in "<html><body>x</body></html>" the last "</body>" is at index 13, so the
		// script is inserted right before it. An index below 1 (missing, or at position 0) leaves
		// the document unchanged.
		int bodytag = html.lastIndexOf("</body>");
		if (bodytag >= 1){
			StringBuilder stringBuilder = new StringBuilder(html);
			stringBuilder.insert(bodytag, jsString);
			html = stringBuilder.toString();
		}
		return html;
	}


	/**
	 * 为webview的所有img图片安装“点击事件”
	 * @param webView - kq_WebView
	 * @param reviceCallback - 回调
	*/
	public void installAllWebImageTap(WebView webView,ScriptCallback reviceCallback){
		int callBackID = putCallback(reviceCallback);
		// Records which view owns the ID so that removeCallbacks can find and drop it later.
		webViewMap.put((long) callBackID, webView);
		// Each image click navigates to the bridge URL with that image's src as the payload.
		String imgsJs =
				"var imgs=document.getElementsByTagName('img');" +
				"for(var i=0;i<imgs.length;i++)" +
				"imgs[i].addEventListener('click',function(e){" +
						"var target=e.currentTarget;" +
						"document.location ='webapp:" + callBackID + "<endtag>'+target.src;" +
				"})";
		webView.loadUrl("javascript:" + imgsJs);
	}

	/**
	 * 为webview的所有link安装“点击事件”
	 * @param webview
	 */
	public void installAllLinkClick(WebView webview, ScriptCallback reviceCallback){
		int callBackID = putCallback(reviceCallback);
		webViewMap.put((long) callBackID, webview);
		// Needs $ to be present on the page already. Returning false from the handler stops the
		// link's own navigation, so only the href is reported.
		String linksJs =
				"$(\"a\").bind(\"click\",function(){" +
				"document.location ='webapp:" + callBackID + "<endtag>'+$(this).attr(\"href\");" +
				" return false;" +
						"})";
		webview.loadUrl("javascript:" + linksJs);
	}


	/**
	 * 获得页面上所有图片的下载地址
	 * @param webView
	 * @param reviceCallback
	 */

	public void allImageSrc( WebView webView,ScriptCallback reviceCallback){

		int callBackID = putCallback(reviceCallback);
		webViewMap.put((long) callBackID, webView);

		// Joins every img src with ';', for example "a.jpg;b.png". A page without images sends an
		// empty payload.
		String imgsJs="function getImgsSrc(){" +
				"var imgs=document.getElementsByTagName('img');" +
				"var imgsString='';" +
				"for(var i=0;i<imgs.length;i++){" +
					"if(i==imgs.length-1)" +
						"imgsString+=imgs[i].src;" +
					"else " +
						"imgsString+=imgs[i].src+';';" +
				"}" +
	" return document.location ='webapp:" + callBackID + "<endtag>'+imgsString;}getImgsSrc();";

		webView.loadUrl("javascript:" + imgsJs);
	}

	/**
	 * 移除webview的所有回调：其页面的回调和以它为回调的ready事件，供页面销毁时调用
	 * @param webView
	 */
	public void removeCallbacks(WebView webView){
		// Removes callbacks that are equal to the view itself, such as a KQWebView registered by
		// installWebReadyToHtml.
		callbackMap.values().removeAll(Collections.singleton(webView));
		// Iterates over a copy of the keys so that entries can be removed from the map during the
		// loop.
		for (Long id : new ArrayList<Long>(webViewMap.keySet())) {
			if (webViewMap.get(id) == webView) {
				webViewMap.remove(id);
				callbackMap.remove(id);
			}
		}
	}

	/**
	 * 加载处理器
	 * @param url - 需要处理的url
	 * @return - true - 已处理，false - 未处理
	 */
	public boolean loadUrlHandler(String url){
		boolean isHandle = false;
		if (url.startsWith(webapp)){
			String endtag = "<endtag>";
			int endtagindex = url.indexOf(endtag);
			String headerTag = url.substring(0, endtagindex);
			String[] parts = headerTag.split(":");
			Long callbackid = new Long(parts[1]);
			if (callbackid > -1) {
				String result = url.substring(endtagindex + endtag.length());
				ScriptCallback scriptCallback = callbackMap.get(callbackid);
				if(scriptCallback != null)
					scriptCallback.onScriptResult(result);
			}
			// Every url with the prefix counts as handled, even when no callback is registered for
			// its ID.
			isHandle = true;
		}
		return isHandle;
	}
}
