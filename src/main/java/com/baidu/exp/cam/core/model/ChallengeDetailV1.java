/*
 * Detailed challenge record with ChallengeV1's display fields, plus an intro text and a list of
 * ChallengePrizeV1 prizes.
 */
package com.baidu.exp.cam.core.model;

import java.util.List;

public class ChallengeDetailV1 {
    public String type;
    public String id;
    public String thumbnail;
    public String title;
    public List<ChallengePrizeV1> prizeList;
    public String intro;
    public int status;
    public int timeLeft;
    public int userNum;
}
