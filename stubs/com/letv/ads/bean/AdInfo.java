// Stand-in for com.letv.ads.bean.AdInfo of the unserved LeTV ad SDK: an ad-info answer.
package com.letv.ads.bean;

import java.util.ArrayList;

public class AdInfo {
    public ArrayList<AdElementMime> adLists = new ArrayList<AdElementMime>();
}
