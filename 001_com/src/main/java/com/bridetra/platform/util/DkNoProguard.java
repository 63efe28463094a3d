package com.bridetra.platform.util;

import com.baidu.platformsdk.utils.BDNoProguard;

/**
 * Marker: classes implementing it keep their names and members when the sdk is obfuscated. The
 * Bridetra name of {@link BDNoProguard}.
 */
public interface DkNoProguard extends BDNoProguard {

}
