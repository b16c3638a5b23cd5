/**
 * Runs one game on its own thread as a state machine of five anonymous GameState objects built in
 * the constructor. Start spawns a piece, falling advances it on a level-based timer, landed gives
 * a grace wait before placing it, clear flashes and removes full rows, and game over blinks the
 * last piece and opens the records screen. Input methods, called from another thread, act only in
 * the falling or landed states and are guarded by the transitioning flag. All pacing goes through
 * the synchronized waitFor, which returns false when wakeUp cut a wait short, and pause and
 * resumeGame nest through pauseDepth.
 */
public final class GameThread extends Thread {
   public GameState currentState;
   public ActivePiece currentPiece;
   public PlayField board;
   public PieceBag pieceGenerator;
   public Score score;
   public GameState startState;
   public GameState fallingState;
   public GameState landedState;
   public GameState clearState;
   public GameState gameOverState;
   /**
    * While true, the falling state waits 25 ms per step instead of its level delay. It is cleared
    * on entering start or falling and on pause and resume, so a held soft drop does not carry over
    * to the next piece.
    */
   public boolean softDropping;
   /**
    * Reset to true only in the start state's enter, so holdPiece works once per spawned piece.
    */
   public boolean holdAllowed;
   public ActivePiece heldPiece;
   public boolean running;
   /**
    * Reference time for waitFor. Each wait is measured from the end of the previous one, so time
    * spent in an update shortens the next wait.
    */
   public long lastTickMillis;
   /**
    * Nesting count of pause calls. The game stays paused while it is above zero.
    */
   public int pauseDepth;
   /**
    * Set by wakeUp and consumed by the next waitFor, which then returns false. If it is set while
    * no wait is running, the next waitFor still waits its full time before returning false.
    */
   public boolean wakeRequested;
   /**
    * Once set, every later waitFor returns false at once without waiting.
    */
   public boolean stopRequested;
   public boolean dirty;
   /**
    * Static so input code can reach it without the instance. The constructor, pause and resumeGame
    * clear both flags so no stale key state survives a pause.
    */
   public static boolean leftKeyDown;
   public static boolean rightKeyDown;
   /**
    * Set around every piece mutation, in both the state updates and the input methods. Whichever
    * side finds it already set skips its step rather than waiting.
    */
   public boolean transitioning;

   public GameThread() {
      // Each tickSlider call advances the loading slider one cell and repaints, so the slider
      // moves while the parts below are built.
      bluelava.tickSlider();
      this.board = new PlayField();
      bluelava.tickSlider();
      this.pieceGenerator = new PieceBag();
      bluelava.tickSlider();
      this.score = new Score();
      bluelava.tickSlider();
      this.currentState = null;
      this.startState = new GameState(this) {
         public final void enter(GameThread thread) {
            thread.softDropping = false;
            thread.holdAllowed = true;
            System.gc();
            thread.score.reset();
            // Score is reset and rebound on every entry to start, which happens once per piece.
            thread.score.bindTo(thread);
         }

         public final void update(GameThread thread) {
            thread.board.markDirty();
            bluelava.repaintNow();
            // Waits 500 ms measured from the last tick before spawning, giving the pause between
            // pieces.
            GameThread.this.waitFor(500L);
            thread.currentPiece = thread.pieceGenerator.next(thread.board);
            // If canMove(0, 0, -1) fails for the freshly spawned piece, the game ends; otherwise
            // the falling state begins.
            if(!thread.currentPiece.canMove(0, 0, -1)) {
               thread.setState(thread.gameOverState);
            } else {
               thread.setState(thread.fallingState);
               thread.board.markDirty();
               bluelava.repaintNow();
            }
         }
      };
      bluelava.tickSlider();
      this.fallingState = new GameState(this) {
         public long delay;

         public final void enter(GameThread thread) {
            thread.softDropping = false;
            int level;
            // fall delay in milliseconds for the current level
            if((level = thread.score.level) >= 15) {
               this.delay = 25L;
            } else if(level < 10) {
               this.delay = 1000 - (level - 1) * 100;
            } else {
               this.delay = 100 - (level - 10) * 15;
            }

         }

         public final void update(GameThread thread) {
            boolean softDrop = thread.softDropping;
            // A false result means wakeUp cut the wait short, so the piece does not move this pass
            // and the next pass waits again, as it does while an input move is in progress; soft
            // drop uses 25 ms instead of the level delay.
            if(thread.waitFor(softDrop ? 25L : this.delay) && thread.currentPiece != null && !thread.transitioning) {
               // Input methods check this flag, so a move cannot interleave with the automatic
               // step below.
               GameThread.this.transitioning = true;
               // A false result from advance means the piece could not go further, so it passes to
               // the landed grace period.
               if(!thread.currentPiece.advance(thread.score, softDrop)) {
                  thread.setState(GameThread.this.landedState);
               }

               GameThread.this.transitioning = false;
            }

         }
      };
      bluelava.tickSlider();
      this.landedState = new GameState(this) {
         public final void enter(GameThread thread) {
         }

         public final void update(GameThread thread) {
            // A true result means the full 500 ms passed without a move, so the piece is settled
            // now.
            if(GameThread.this.waitFor(500L)) {
               if(thread.currentPiece == null || thread.transitioning) {
                  return;
               }

               GameThread.this.transitioning = true;
               if(thread.currentPiece.isLanded()) {
                  thread.setState(thread.fallingState);
               } else {
                  // place reports whether placing the piece ended the game. currentPiece is
                  // cleared before the next state so no later update or input touches the placed
                  // piece.
                  boolean gameOver = thread.currentPiece.place();
                  thread.currentPiece = null;
                  if(gameOver) {
                     thread.setState(thread.gameOverState);
                  } else {
                     thread.setState(thread.clearState);
                  }
               }

               GameThread.this.transitioning = false;
            } else if(thread.currentPiece != null) {
               thread.score.addPoints(-1);
               if(thread.currentPiece.isLanded()) {
                  thread.setState(thread.fallingState);
               }
            }

         }
      };
      bluelava.tickSlider();
      this.clearState = new GameState(this) {
         public final void enter(GameThread thread) {
         }

         public final void update(GameThread thread) {
            int fullRows;
            // With no full rows the lock sound plays and the game goes straight to the next spawn.
            if((fullRows = thread.board.countFullRows()) <= 0) {
               MidiPlayer.play("lock", 0);
               thread.setState(thread.startState);
            } else {
               thread.score.addLines(fullRows);
               // flash the full rows before removing them
               thread.board.setLevel(255);
               // Each repaintNow paints synchronously, so levels 255, 0, 255, 192, 128 and 64 each
               // reach the screen before the rows are cleared at level 0.
               bluelava.repaintNow();
               thread.board.setLevel(0);
               bluelava.repaintNow();
               thread.board.setLevel(255);
               bluelava.repaintNow();
               thread.board.setLevel(192);
               bluelava.repaintNow();
               thread.board.setLevel(128);
               bluelava.repaintNow();
               thread.board.setLevel(64);
               bluelava.repaintNow();
               thread.board.setLevel(0);
               thread.board.clearFullRows();
               bluelava.repaintNow();
               // award runs after the rows are gone and before the next piece spawns.
               thread.score.award(thread);
               thread.setState(thread.startState);
            }
         }
      };
      bluelava.tickSlider();
      this.gameOverState = new GameState(this) {
         public final void enter(GameThread thread) {
            // Stops scoring and releases this game's share of the shared tick timer.
            thread.score.stop();
            bluelava.stopTimer();
            Renderer.started = false;
         }

         public final void update(GameThread thread) {
            MidiPlayer.stopPlayer();
            MidiPlayer.play("gameover", 0);
            if(!UnlockScreen.smsSent) {
               UnlockScreen.pendingResult = 0;
            }

            ActivePiece piece;
            if((piece = thread.currentPiece) != null) {
               // blink the last piece
               for(int i = 0; i < 15; ++i) {
                  // The piece is put back and cleared in turn, so each repaint alternately draws
                  // it and omits it.
                  thread.currentPiece = piece;
                  bluelava.repaintNow();
                  thread.waitFor(100L);
                  thread.currentPiece = null;
                  bluelava.repaintNow();
                  thread.waitFor(100L);
               }
            } else {
               thread.waitFor(3000L);
            }

            // Only leaves for records if the game screen is still on top. Clearing running ends
            // the run loop once this update returns.
            if(bluelava.isCurrentScreen("tetris")) {
               thread.running = false;
               bluelava.replaceScreen("records", thread.score.createScoreEntry());
            }

         }
      };
      bluelava.tickSlider();
      this.running = true;
      this.pauseDepth = 0;
      leftKeyDown = false;
      rightKeyDown = false;
      this.transitioning = false;
      this.markDirty();
   }

   /**
    * Sets the flags before waking, so the interrupted waitFor and every later one return false and
    * the loop exits on its next check.
    */
   public final void requestStop() {
      this.stopRequested = true;
      this.running = false;
      this.wakeUp();
   }

   /**
    * Fills the bag and attaches the score before the first state, and sets lastTickMillis so the
    * start state's 500 ms wait counts from now. The slider is hidden only after the last loading
    * step.
    */
   public final void run() {
      bluelava.tickSlider();
      this.pieceGenerator.fill();
      bluelava.tickSlider();
      this.score.attach(this);
      bluelava.tickSlider();
      this.lastTickMillis = System.currentTimeMillis();
      bluelava.tickSlider();
      bluelava.hideSlider();
      this.score.resume();
      this.setState(this.startState);
      MidiPlayer.play("gamestart", 0);
      bluelava.repaintNow();
      this.score.resume();
      this.score.start();

      // No sleep here: each pass repaints and runs one update, and the states pace themselves
      // through waitFor.
      while(this.running) {
         // When the score reports it is over, the loop ends here rather than through
         // gameOverState. It stops timer and score, clears the state so nothing else updates,
         // waits 3 s, then shows records.
         if(this.score.isOver()) {
            bluelava.stopTimer();
            this.currentState = null;
            this.score.stop();
            bluelava.repaintNow();
            ScoreEntry entry = this.score.createScoreEntry();
            MidiPlayer.play("tetrisx2", 0);
            this.waitFor(3000L);
            bluelava.replaceScreen("records", entry);
            return;
         }

         bluelava.repaintNow();
         if(this.currentState != null) {
            this.currentState.update(this);
         }
      }

   }

   /**
    * enter runs at once on the calling thread, which may be the input thread when called from
    * lockPiece or holdPiece.
    */
   public final void setState(GameState state) {
      this.currentState = state;
      this.currentState.enter(this);
   }

   /**
    * In falling, a successful move only repaints. In landed it also calls wakeUp so the landed
    * wait ends early and its 500 ms grace restarts. tryMoveLeft, tryRotate and tryMoveRight follow
    * the same pattern.
    */
   public final void tryMoveDown() {
      if(!this.transitioning) {
         if(this.currentState == this.fallingState) {
            this.transitioning = true;
            if(this.currentPiece.moveDown()) {
               bluelava.repaintNow();
            }

            this.transitioning = false;
         } else {
            if(this.currentState == this.landedState) {
               this.transitioning = true;
               if(this.currentPiece.moveDown()) {
                  this.wakeUp();
                  bluelava.repaintNow();
               }

               this.transitioning = false;
            }

         }
      }
   }

   /**
    * Same falling/landed pattern as tryMoveDown, using moveLeft.
    */
   public final void tryMoveLeft() {
      if(!this.transitioning) {
         if(this.currentState == this.fallingState) {
            this.transitioning = true;
            if(this.currentPiece.moveLeft()) {
               bluelava.repaintNow();
            }

            this.transitioning = false;
         } else {
            if(this.currentState == this.landedState) {
               this.transitioning = true;
               if(this.currentPiece.moveLeft()) {
                  this.wakeUp();
                  bluelava.repaintNow();
               }

               this.transitioning = false;
            }

         }
      }
   }

   /**
    * Same falling/landed pattern as tryMoveDown, using rotate.
    */
   public final void tryRotate() {
      if(!this.transitioning) {
         if(this.currentState == this.fallingState) {
            this.transitioning = true;
            if(this.currentPiece.rotate()) {
               bluelava.repaintNow();
            }

            this.transitioning = false;
         } else {
            if(this.currentState == this.landedState) {
               this.transitioning = true;
               if(this.currentPiece.rotate()) {
                  this.wakeUp();
                  bluelava.repaintNow();
               }

               this.transitioning = false;
            }

         }
      }
   }

   /**
    * Same falling/landed pattern as tryMoveDown, using moveRight.
    */
   public final void tryMoveRight() {
      if(!this.transitioning) {
         if(this.currentState == this.fallingState) {
            this.transitioning = true;
            if(this.currentPiece.moveRight()) {
               bluelava.repaintNow();
            }

            this.transitioning = false;
         } else {
            if(this.currentState == this.landedState) {
               this.transitioning = true;
               if(this.currentPiece.moveRight()) {
                  this.wakeUp();
                  bluelava.repaintNow();
               }

               this.transitioning = false;
            }

         }
      }
   }

   /**
    * Drops and places the piece at once on the input thread, skipping the landed grace. wakeUp
    * runs after the state change so the game loop leaves its current wait and runs the new state's
    * update.
    */
   public final void lockPiece() {
      if(!this.transitioning) {
         if(this.currentState == this.fallingState || this.currentState == this.landedState) {
            this.transitioning = true;
            this.currentPiece.hardDrop(this.score);
            boolean gameOver = this.currentPiece.place();
            this.currentPiece = null;
            this.setState(gameOver ? this.gameOverState : this.clearState);
            this.transitioning = false;
            this.wakeUp();
         }
      }
   }

   /**
    * Waking the falling state cuts the current level-delay wait short, so the next pass already
    * uses the 25 ms wait.
    */
   public final void beginSoftDrop() {
      this.softDropping = true;
      if(this.currentState == this.fallingState) {
         this.wakeUp();
      }

   }

   public final void endSoftDrop() {
      this.softDropping = false;
   }

   /**
    * Swaps the current piece with the held one, or with a new piece from the bag when nothing is
    * held yet. The held piece's fallCount is zeroed, a returning piece is reset, and the new
    * current piece is spawned and then checked with canMove like a fresh spawn.
    */
   public final void holdPiece() {
      if(!this.transitioning && (this.currentState == this.fallingState || this.currentState == this.landedState)) {
         if(this.holdAllowed) {
            this.transitioning = true;
            this.holdAllowed = false;
            ActivePiece previous = this.heldPiece;
            this.heldPiece = this.currentPiece;
            this.heldPiece.fallCount = 0;
            if(previous == null) {
               this.currentPiece = this.pieceGenerator.next(this.board);
            } else {
               this.currentPiece = previous;
               this.currentPiece.reset();
            }

            this.currentPiece.spawn();
            this.wakeUp();
            if(!this.currentPiece.canMove(0, 0, -1)) {
               this.setState(this.gameOverState);
            } else {
               this.setState(this.fallingState);
               this.markDirty();
            }

            this.transitioning = false;
         }
      }
   }

   /**
    * Waits out the rest of the given time since the last tick. While paused, waits until notified.
    * Returns false when stopped or woken early by wakeUp().
    */
   public final synchronized boolean waitFor(long time) {
      // Example: with time 500 and the last tick 200 ms ago, it waits 300 ms. If more than 500 ms
      // have passed it waits 1 ms, because wait(0) would block until notified. A time of 0 is
      // passed through as 0 on purpose, giving that block-until-notified wait.
      long currentTime = System.currentTimeMillis();
      long remainingTime=time;
      if(time > 0L) {
          remainingTime = time - (currentTime - this.lastTickMillis);
          if(remainingTime <= 0L) {
              remainingTime = 1L;
          }
      }

      try {
         if(this.stopRequested) {
            return false;
         }

         // wait releases this object's monitor, so wakeUp can enter and notify while the game
         // thread is waiting here.
         this.wait(remainingTime);
         this.lastTickMillis=System.currentTimeMillis();
          // While paused, waitFor(0) blocks until resumeGame's wakeUp and consumes its wake flag.
          // The wait then restarts with the remaining time measured from the resume.
          if(this.pauseDepth > 0) {
              waitFor(0L);
              bluelava.repaintNow();
              return waitFor(remainingTime);
          }
      } catch (InterruptedException e) {
         ;
      }

      if(this.wakeRequested) {
         this.wakeRequested = false;
         return false;
      } else {
         return true;
      }
   }

   /**
    * Synchronized so that notifyAll holds the monitor the waiting thread gave up in waitFor.
    */
   public final synchronized void wakeUp() {
      try {
         this.wakeRequested = true;
         this.notifyAll();
      } catch (IllegalMonitorStateException e) {
         ;
      }

   }

   /**
    * Only the first of nested pause calls stops the score, hides the board and pauses the bag;
    * deeper calls only count.
    */
   public final void pause() {
      ++this.pauseDepth;
      if(this.pauseDepth <= 1) {
         this.score.stop();
         leftKeyDown = false;
         rightKeyDown = false;
         this.softDropping = false;
         this.board.setHidden(true);
         this.pieceGenerator.setPaused(true);
         this.markDirty();
         bluelava.repaintNow();
      }
   }

   /**
    * Work happens once the count falls to zero. Forcing it back to 0 keeps an extra resumeGame
    * from leaving the count negative. wakeUp releases the waitFor(0) held during the pause.
    */
   public final void resumeGame() {
      --this.pauseDepth;
      if(this.pauseDepth <= 0) {
         this.score.resume();
         leftKeyDown = false;
         rightKeyDown = false;
         this.softDropping = false;
         this.board.setHidden(false);
         this.pieceGenerator.setPaused(false);
         this.markDirty();
         this.pauseDepth = 0;
         this.wakeUp();
      }
   }

   public final void markDirty() {
      this.dirty = true;
   }

   public final void clearDirty() {
      this.dirty = false;
   }

   public final boolean isPaused() {
      return this.pauseDepth > 0;
   }
}
