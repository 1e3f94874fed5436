package com.elvovik.google.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.elvovik.google.gesture.listeners.IButtonPressListener;
import com.elvovik.google.gesture.listeners.IGestureListener;
import com.elvovik.google.gesture.listeners.IImageButtonPressListener;
import com.elvovik.google.prettycalc.Utils;

import java.util.ArrayList;

/**
 * Detects button clicks and swipes globally.
 * <p><p>
 * All views below the view passed to 'AttachToMainView()' in the Android view hierarchy are checked for this detection.
 * <p>
 * View's that needs to be explicitly excluded from detection should be added to the 'exceptions' list using
 * the 'AddException()' method.
 * 
 * <p><p>
 * 
 * Usage:<p>
 * 1) Call 'AddException()' for each view that should be excluded from detection<p>
 * 2) Call 'AttachToMainView()' on the main view<p>
 *
 */

public class GlobalGestureAndTouchDetector
{
	// constants
	private static final int SWIPE_MIN_DISTANCE = 120;
	/**
	 * A fling whose vertical drift exceeds this many pixels is never a swipe.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it.
	 */
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// internal variables
	private boolean gestureDetected;
	/**
	 * Exceptions are matched by view id, not by object identity.
	 */
	private ArrayList<View> exceptions = new ArrayList<View>();
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	
	// external listeners
	private IButtonPressListener ext_buttonPressListener;
	private IImageButtonPressListener ext_imageButtonListener;
	private IGestureListener ext_gestureListener;
    	
	/**
	 * Class Constructor.
	 * @param context Context used to create the gesture detector.
	 */
	public GlobalGestureAndTouchDetector(Context context)
	{
		gestureDetector = new GestureDetector(context, new MyGestureDetector());
		
    	// One listener instance is shared by every attached view.
    	gestureListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The detector runs before the ACTION_UP check, so a fling ending on this event
				// has already set gestureDetected.
				boolean swiped = gestureDetector.onTouchEvent(event);
				
				if (event.getActionMasked() == MotionEvent.ACTION_UP)
				{
					if(!gestureDetected)
					{
						if(v instanceof Button)
						{
							if(ext_buttonPressListener!=null){ext_buttonPressListener.onButtonPress((Button)v);}
						}
						if(v instanceof ImageButton)
						{
							if(ext_imageButtonListener!=null){ext_imageButtonListener.onImageButtonPress((ImageButton)v);}
						}
					}
				}
				// Returning true consumes the event and skips the view's own touch handling.
				return swiped;
			}
		};
	}
	
	
	//------------------------------
	// external listeners
	
	public void setGestureListener(IGestureListener gestureListener)
	{
		ext_gestureListener = gestureListener;
	}
	
	public void setButtonPressListener(IButtonPressListener buttonPressListener)
	{
		ext_buttonPressListener = buttonPressListener;
	}
	
	public void setImageButtonPressListener(IImageButtonPressListener imageButtonPressListener)
	{
		ext_imageButtonListener = imageButtonPressListener;
	}
	//------------------------------

	/**
	 * 
	 * @param view Android view to exclude from gesture detection.
	 */
	public void AddException(View view)
	{
		exceptions.add(view);
	}
	
	/**
	 * Attaches the gesture listener to the top view in the Android view hierarchy. From this view all views below this in the hierarchy will be detected. 
	 * @param view e.g. Call this in the onCreate() function after you've called the setContentView() function.
	 */
	public void AttachToMainView(View view)
	{
		// Runs once, so exceptions added after this call do not detach views already handled.
		for(View v : Utils.getAllChildrenOfView(view)) 
		{
			boolean skip = false;
			
			for(View except : exceptions)
			{
				// Views sharing an id with an exception are all skipped, including every id-less
				// view when an exception has no id.
				if(except.getId() == v.getId())
				{
					skip = true;
					break;
				}
			}
			
			if(!skip)
			{
				v.setOnTouchListener(gestureListener);
			}
		}
	}
	
	/**
	 * Sets the internal 'gestureDetected' member variable to true. Will cause the external element listeners to ignore the current event, i.e. buttons etc.
	 */
	public void setGestureDetected(){gestureDetected = true;}
	
	/**
	 * Handles the gesture based events.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)
		{
			// Reset on each touch-down so a swipe suppresses only its own gesture's button press.
			gestureDetected = false;
			return true;
		}
				
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
		{
			boolean result = false;
			
			// Any exception, such as a null e1, is swallowed and reported as no swipe.
			try
			{
				// Flings drifting over 250 px vertically are ignored even when fast horizontally.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
				
				// Left swipe: start x exceeds end x by over 120 px, e.g. 400 to 250 gives 150.
				if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(ext_gestureListener!=null)
					{
						ext_gestureListener.onSwipeLeft();
					}
					
					// Set after the callback but still before onTouch reaches its ACTION_UP check.
					gestureDetected = true;
					result = true;
				}
				else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
				{
					if(ext_gestureListener!=null)
					{
						ext_gestureListener.onSwipeRight();
					}
					
					gestureDetected = true;
					result = true;
				}
			} catch (Exception e) {
			}
			return result;
		}
	}
}
