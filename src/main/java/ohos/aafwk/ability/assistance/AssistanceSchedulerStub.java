package ohos.aafwk.ability.assistance;

/**
 * Base of the scheduler stubs; peers reach each other in-process.
 */
public abstract class AssistanceSchedulerStub implements IAssistanceScheduler {
}
