/*
 * Runs a package operation as a Worker: setup, then step and actionStep per item while hasNext
 * holds, stopping after the current item on cancel, then cleanup told whether it stopped early.
 */
package ver4.com.cyleno.pkg;

import ver4.com.cyleno.Worker;
import ver4.com.cyleno.exception.ApplicationException;

public abstract class PackageAction extends Worker
{
	@Override
	protected void execute() throws ApplicationException
	{
		try
		{
			doExecute();
		}
		finally
		{
			// In finally, so listeners hear of changes even when doExecute throws; notification is
			// queued on the Swing event thread.
			if(isModifyingAction())
				TicketPackage.get().firePackageContentChanged(true);
		}
	}

	protected void doExecute() throws ApplicationException
	{
		setup();
		
		boolean interrupted = false;
		while(hasNext())
		{
			step();
			actionStep();
			
			if(isCancelRequested())
			{
				interrupted = true;
				break;
			}
		}
		
		cleanup(interrupted);
	}
	
	@Override
	public boolean isIndeterminate()
	{
		return false;
	}

	protected abstract void setup() throws ApplicationException;

	protected abstract boolean hasNext() throws ApplicationException;

	protected abstract void actionStep() throws ApplicationException;

	protected abstract void cleanup(boolean interrupted) throws ApplicationException;

	protected abstract boolean isModifyingAction();
}
