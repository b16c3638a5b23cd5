/**
 * A state of the Tetris game loop run by {@link GameThread}.
 * The game thread moves through the states: start -> falling -> landed -> clear -> start, or game over.
 * <p>
 * Each state implements enter() for initialization and update() for the logic run on each pass of the loop.
 * State transitions are triggered by calling game.setState(nextState) within update().
 *
 * @see GameThread
 */
public abstract class GameState {

    /**
     * The game argument is not kept; enter() and update() receive the game thread on every call,
     * so subclasses need no reference of their own.
     */
    public GameState(GameThread game) {
    }

    /**
     * Called once when this state becomes active.
     *
     * @param game the game thread providing access to all game objects
     */
    public abstract void enter(GameThread game);

    /**
     * Called repeatedly in the game loop while this state is active.
     * To change state, call game.setState(nextState).
     *
     * @param game the game thread providing access to all game objects
     */
    public abstract void update(GameThread game);
}
