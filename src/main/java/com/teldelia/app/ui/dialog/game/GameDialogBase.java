/*
 * Keeps one listener for a game dialog, which subclasses fetch through getListener to report a
 * generic action, or a player being selected or acted on, together with the player's list
 * position.
 */
package com.teldelia.app.ui.dialog.game;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.ui.base.BaseDialogFragment;

public abstract class GameDialogBase extends BaseDialogFragment{

  private GameDialogListener listener;

  public void setListener( GameDialogListener listener ) {
      this.listener = listener;
  }

  public GameDialogListener getListener() {
      return this.listener;
  }

  /**
   * Callbacks of a game dialog
   */
  public static interface GameDialogListener {

    void onAction();

    void onPlayerSelected(int position, KlineGamePlayer player);

    void onPlayerAction(int position, KlineGamePlayer player);

  }

}
