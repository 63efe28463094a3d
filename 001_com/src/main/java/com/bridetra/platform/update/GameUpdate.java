package com.bridetra.platform.update;

import com.baidu.platformsdk.update.GameUpdateModel;

/**
 * The game-update info held by UpdateModel.updateGame: the same fields as the platform's
 * GameUpdateModel.
 */
public class GameUpdate extends GameUpdateModel {
}
