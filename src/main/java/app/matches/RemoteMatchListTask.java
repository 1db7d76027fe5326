/*
 * Fetches match-list XML text from a URL on its own thread, retrying when no text comes back, and
 * parses it into a new GameConfig.cachedList. If every attempt returns null, or parsing throws, it
 * falls back to MatchListLoader.loadMatchListFromRaw, which rebuilds the list from the bundled
 * resource. The fetched string is parsed as returned by BitmapUtil.fetchText, with no charset
 * conversion here.
 */
package app.matches;

import android.content.Context;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 从远程 URL 加载比赛列表的网络任务
 */
final class RemoteMatchListTask extends Thread {

    private final String url;
    /**
     * Used only for the raw-resource fallback.
     */
    private final Context context;

    RemoteMatchListTask(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void run() {
        DebugLog.log("读取网络配置文件！！xmlUrl=" + url);
        String resultstr = BitmapUtil.fetchText(url);

        // One initial fetch plus up to 16 retries with no delay: count goes 1 to 16 with a fetch
        // each time, and at 17 the loop breaks, so fetchText runs at most 17 times.
        byte count = 0;
        while (resultstr == null) {
            DebugLog.log("读取网络配置文件   count=" + count);
            count++;
            if (count > 16)
                break;
            resultstr = BitmapUtil.fetchText(url);
        }

        // Still null here means all attempts returned nothing.
        if (resultstr == null) {
            // 网络失败，降级到 raw 资源
            DebugLog.log("获取日赛信息失败，请重试！");
            MatchListLoader.loadMatchListFromRaw(context);
        } else {
            DebugLog.log("matchListInit result = " + resultstr);
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // The shared list is replaced before parsing, so on failure it may hold a partial
                // result until the fallback in the catch clears and refills it.
                GameConfig.cachedList = new ArrayList();
                MatchListHandler myHandler = new MatchListHandler(GameConfig.cachedList);
                xr.setContentHandler(myHandler);
                StringReader sr = new StringReader(resultstr);
                InputSource is2 = new InputSource(sr);
                xr.parse(is2);
                MatchListLoader.stripMarkers();

                String param;
                for (int i = 0; i < GameConfig.cachedList.size(); i++) {
                    param = "matchListInit matchLists[" + i + "].mainTitle = "
                            + ((MatchInfo) GameConfig.cachedList.get(i)).mainTitle;
                    DebugLog.log(param);

                    param = "matchListInit matchLists[" + i + "].title = "
                            + ((MatchInfo) GameConfig.cachedList.get(i)).title;
                    DebugLog.log(param);

                    param = "matchListInit matchLists[" + i + "].gameid = "
                            + ((MatchInfo) GameConfig.cachedList.get(i)).gameId;
                    DebugLog.log(param);

                    param = "matchListInit matchLists[" + i + "].matchid = "
                            + ((MatchInfo) GameConfig.cachedList.get(i)).matchId;
                    DebugLog.log(param);
                }
            } catch (Exception ex_events) {
                DebugLog.log("Exception in show matchLists err:" + ex_events.toString());
                // A parse error also falls back, so the shared list ends up loaded from the
                // bundled resource.
                MatchListLoader.loadMatchListFromRaw(context);
            }
        }
    }
}
