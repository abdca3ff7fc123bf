package app.bridge;

import app.lazy.Unit;
import functional.Action;
import lambda.LambdaBase;

public final class NoOpAction extends LambdaBase implements Action {
    /**
     * Shared instance. Invoking it does nothing and returns Unit.
     */
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override // functional.Action
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public NoOpAction() {
        super(0);
    }
}
