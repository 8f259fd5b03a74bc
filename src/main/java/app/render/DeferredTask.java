/*
 * A Runnable with two behaviours picked by kind. Kind 0 runs the Callable in arg1 and posts its
 * result to the Handler in arg3 as a ResultDelivery. Kind 1 removes a V_2 from a list and, only if
 * it was there, passes fragment.c.J to fragment.a.a.
 */
package app.render;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.V_2;

import app.tasks.ResultDelivery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeferredTask implements Runnable
{
	public Object arg1;
	public Object arg2;
	
	public Object arg3;
	public final int kind;
	
	public DeferredTask(androidx.fragment.app.i_2 remover, ArrayList fragmentsToRemove, V_2 fragment)
	{
		this.kind = 1;
		
		this.arg3 = remover;
		
		this.arg1 = fragmentsToRemove;
		this.arg2 = fragment;
	}
	
    /**
     * Leaves arg1 to arg3 null, so the caller must fill them before run, or the casts and calls
     * there throw.
     */
    public DeferredTask()
	{
		this.kind = 0;
	}
	
	@Override
	public void run()
	{
		switch (this.kind)
		{
			case 0:
			{
	            Object result = null;

	            try
				{
	                result = ((Callable) this.arg1).call();
	            }
                catch (Exception e)
				{}

				// Hand the result (or null on failure) back on the handler's thread
				ResultDelivery task = new ResultDelivery((ResultCallback) this.arg2, 2, result);
	            ((Handler) this.arg3).post(task);
	            
				break;
			}
			default:
			{
				List <V_2> fragmentsToRemove = (List) this.arg1;
				V_2 fragment = (V_2) this.arg2;

				// The contains check lets fragment.a.a run only when this task actually took the
				// V_2 out of the list.
				if (fragmentsToRemove.contains(fragment))
				{
					fragmentsToRemove.remove(fragment);

					androidx.fragment.app.i_2 remover = (androidx.fragment.app.i_2) this.arg3;
					// getClass throws NullPointerException when remover is null, so this line acts
					// as a null check.
					remover.getClass();

					View view = fragment.c.J;
					fragment.a.a(view);
				}

				break;
			}
		}
    }
}
