/*
 * Maps a finishing place to a prize text, using a list of prize tiers. The lookup is static and
 * needs no instance; the stored context is only held here and later dropped by release.
 */
package draw;

import android.content.Context;

import app.core.DebugLog;
import prize.PrizeTier;

import java.util.List;

//个人奖励
public final class PrizeFinder {
      private Context context;

      public PrizeFinder(Context context)
      {
        this.context=context;
      }

      /**
       * Scans the tiers from last to first and returns the detail of the first tier whose start is
       * above zero and whose start–end range holds myPlace. Because the scan runs backwards, a
       * later tier wins when ranges overlap: with tiers 1–1 and 1–3, place 1 gets the second tier.
       * No match returns the default text, and so does any exception, such as a null list or an
       * element that is not a PrizeTier.
       */
      public static String findPrize(long myPlace, List myMatchPrize) {
            String tempprize="无";
            try {
                DebugLog.log("findMyPrize" + " myPlace=" + myPlace + " myMatchPrize.size()=" + myMatchPrize.size());
                byte count = (byte) myMatchPrize.size();
                for (byte p = 0; p < count; p++) {
                    DebugLog.log("level=" + ((PrizeTier) myMatchPrize.get(p)).level + " start=" + ((PrizeTier) myMatchPrize.get(p)).start + " end=" + ((PrizeTier) myMatchPrize.get(p)).end + " detail=" + ((PrizeTier) myMatchPrize.get(p)).detail);
                }


                int tmpPlace = -1;
                for (int t = myMatchPrize.size() - 1; t >= 0; t--) {
                    if ((((PrizeTier) myMatchPrize.get(t)).start > 0) && (myPlace >= (((PrizeTier) myMatchPrize.get(t)).start)) && (myPlace <= (((PrizeTier) myMatchPrize.get(t)).end))) {
                        tmpPlace = t;
                        break;
                    }
                }

                DebugLog.log("findMyPrize" + " tmpPlace=" + tmpPlace);
              if ((tmpPlace < 0) || (tmpPlace > myMatchPrize.size() - 1))
                    return tempprize;
                else {
                  return  ((PrizeTier) myMatchPrize.get(tmpPlace)).detail;
                }
            } catch (Exception e) {
                DebugLog.log("Exception" + " err in " + "findMyPrize" + " " + e.toString());
        return  tempprize;
            }




      }


    public final void release()
    {
      this.context=null;
    }

}
