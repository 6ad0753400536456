package com.belbera.tomsimbiss;

class HWMain implements Runnable
{
	public void run()
	{
		// Blocks until the native run returns.
		HollywoodActivity.nativeRunHollywood(HollywoodActivity.mApplet, HollywoodActivity.mOptions);

		if (!HollywoodActivity.mExitCalledFromJava) // exit was not requested from the Java side
		{
			HollywoodActivity.mSingleton.terminateHollywood(false);
		}
	}
}
