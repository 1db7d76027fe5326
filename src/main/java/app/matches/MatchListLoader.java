/*
 * Entry points that fill the shared GameConfig.cachedList with match entries. The raw-resource
 * load runs synchronously on the caller's thread. The file and URL loads start LocalMatchListTask
 * or RemoteMatchListTask and return at once, so their result appears in the shared list later.
 * stripMarkers is the common post-processing step that every load path calls after parsing, and
 * errors are logged rather than thrown.
 */
package app.matches;

import android.content.Context;

import app.core.DebugLog;
import app.core.GameConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 比赛列表加载类
 */
public final class MatchListLoader {

    /**
     * 从资源 raw 文件加载比赛列表（降级方案）
     */
    public static void loadMatchListFromRaw(Context context) {
        // Runs on whichever thread calls it, including RemoteMatchListTask's thread when that task
        // falls back here.
        try {
            InputStream is = context.getResources()
                    .openRawResource(com.norvelix.R.raw.datax_whmj);
            StringBuffer xmlbuff = new StringBuffer();
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is, "gb2312"));

            String line = new String();
            while ((line = br.readLine()) != null) {
                xmlbuff.append(line);
            }
            br.close();

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // The shared list is emptied and replaced before parsing, so if parse throws,
            // GameConfig.cachedList keeps only the entries the handler added before the error,
            // possibly none.
            if (GameConfig.cachedList != null) {
                GameConfig.cachedList.clear();
                GameConfig.cachedList = null;
            }
            GameConfig.cachedList = new ArrayList();
            // The handler appends straight into the shared list as elements are parsed.
            MatchListHandler myHandler = new MatchListHandler(GameConfig.cachedList);
            xr.setContentHandler(myHandler);
            String resultstr = xmlbuff.toString();
            StringReader sr = new StringReader(resultstr);
            InputSource is2 = new InputSource(sr);
            xr.parse(is2);
            stripMarkers();

            String para;
            for (int i = 0; i < GameConfig.cachedList.size(); i++) {
                para = "matchListInit matchLists[" + i + "].mainTitle = "
                        + ((MatchInfo) GameConfig.cachedList.get(i)).mainTitle;
                DebugLog.log(para);

                para = "matchListInit matchLists[" + i + "].title = "
                        + ((MatchInfo) GameConfig.cachedList.get(i)).title;
                DebugLog.log(para);

                para = "matchListInit matchLists[" + i + "].gameid = "
                        + ((MatchInfo) GameConfig.cachedList.get(i)).gameId;
                DebugLog.log(para);

                para = "matchListInit matchLists[" + i + "].matchid = "
                        + ((MatchInfo) GameConfig.cachedList.get(i)).matchId;
                DebugLog.log(para);
            }
        } catch (Exception currentErr) {
            DebugLog.log("Exception in loadMatchListFromRaw err:" + currentErr.toString());
        }
    }

    /**
     * 从本地文件路径加载比赛列表
     */
    public static void loadMatchListFromFile(String path) throws SAXException, IOException {
        try {
            // start returns immediately and parsing happens on the new thread, so the declared
            // SAXException and IOException are not raised from this call.
            new LocalMatchListTask(path).start();
        } catch (Exception ex_events) {
            DebugLog.log("in readSdCardFile err " + ex_events.toString());
        }
    }

    /**
     * 从远程 URL 加载比赛列表
     */
    public static void loadMatchListFromUrl(String xmlUrl, Context context) {
        try {
            // Returns before any network work; the task retries, parses and may fall back to the
            // raw resource.
            new RemoteMatchListTask(xmlUrl, context).start();
        } catch (Exception e2) {
            DebugLog.log("in matchLists err " + e2.toString());
        }
    }

    /**
     * 去除比赛描述与备注中的 [n] 标记
     */
    public static void stripMarkers() {
        // For each entry, removes every literal "[n]" from description and remark; for example
        // "a[n]b[n]" becomes "ab". A null field or a null cachedList throws, which is caught below
        // and stops processing of the remaining entries.
        try {
            int num = GameConfig.cachedList.size();
            for (int i = 0; i < num; i++) {
                String rep_str = ((MatchInfo) GameConfig.cachedList.get(i)).description;
                ((MatchInfo) GameConfig.cachedList.get(i)).description = rep_str.toString().replace("[n]", "");

                rep_str = ((MatchInfo) GameConfig.cachedList.get(i)).remark;
                ((MatchInfo) GameConfig.cachedList.get(i)).remark = rep_str.toString().replace("[n]", "");
            }
        } catch (Exception ex_events) {
            DebugLog.log("Exception err int fixText " + ex_events.toString());
        }
    }
}
