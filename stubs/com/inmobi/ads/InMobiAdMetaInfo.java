// Stand-in for InMobi's InMobiAdMetaInfo (data of a fetched ad).
package com.inmobi.ads;

public class InMobiAdMetaInfo {
}
