/*
 * One labelled prize entry, listed in ChallengeDetailV1.prizeList.
 */
package com.baidu.exp.cam.core.model;

public class ChallengePrizeV1 {
    public String type;
    public String id;
    public String label;
    public String prize;
}
