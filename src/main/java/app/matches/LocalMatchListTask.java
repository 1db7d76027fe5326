/*
 * Reads a match-list XML file from a filesystem path on its own thread, decodes it as GB2312 and
 * parses it with MatchListHandler into a fresh list. Only after the whole parse succeeds is that
 * list published to GameConfig.cachedList, then stripped of markers and logged entry by entry. Any
 * failure, such as a missing file, a bad encoding or malformed XML, is only logged and leaves the
 * previously cached list in place.
 */
package app.matches;

import app.core.DebugLog;
import app.core.GameConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 从本地文件加载比赛列表的线程任务
 */
final class LocalMatchListTask extends Thread {

    /**
     * Supplied by the caller and opened once inside run.
     */
    private final String path;

    LocalMatchListTask(String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            DebugLog.log("读取本地配置文件！！");

            // The existence check only logs; a missing file still reaches the FileInputStream
            // below, which throws and lands in the catch.
            File file = new File(path);
            if (file.exists()) {
                DebugLog.log("File exists");
            } else {
                DebugLog.log("File not exists");
            }

            DebugLog.log("path = " + path);
            FileInputStream fin = new FileInputStream(path);
            StringBuffer xmlbuff = new StringBuffer();
            // readLine drops line terminators, so the lines are joined with nothing between them;
            // for example "<a>" and "<b>" on two lines become "<a><b>".
            BufferedReader br = new BufferedReader(new InputStreamReader(fin, "gb2312"));
            String line = new String();
            while ((line = br.readLine()) != null) {
                xmlbuff.append(line);
            }
            br.close();
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            ArrayList list = new ArrayList();
            // The handler fills a local list, not the shared one, so an exception during parse
            // leaves the shared cache untouched.
            MatchListHandler myHandler = new MatchListHandler(list);
            xr.setContentHandler(myHandler);
            String resultstr = xmlbuff.toString();
            StringReader sr = new StringReader(resultstr);
            InputSource is = new InputSource(sr);
            xr.parse(is);
            // the list is replaced only once the whole file has parsed
            GameConfig.cachedList = list;
            // stripMarkers works on GameConfig.cachedList, so it has to run after the assignment
            // above.
            MatchListLoader.stripMarkers();

            String para;
            // The cast assumes MatchListHandler adds only MatchInfo objects; each entry logs four
            // fields.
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
        } catch (Exception ex_events) {
            DebugLog.log("Exception in show readSdCardFile err: " + ex_events.toString());
        }
    }
}
