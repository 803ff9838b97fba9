package unnamed;

public abstract class GestureSupport
{
	public static GestureSupport instance;

	public static boolean isSupported()
	{
		instance = createInstance();
		if(instance == null)
		{
			return false;
		}
		return true;
	}

	public abstract void unregister();

	/**
	 * Loads the gesture class only if the platform gesture API class exists; any failure gives
	 * null, and isSupported returns false.
	 */
	private static GestureSupport createInstance()
	{
    try
    {
        //call a class in bytecode that will try to make a reference to an API that might not be there
        Class.forName("com.nokia.mid.ui.gestures.GestureInteractiveZone");
        Class c = Class.forName("unnamed.GestureInput");
        return (GestureSupport)c.newInstance();
    } catch (Exception e) {
    		System.out.println("No Gesture API");
    }
    return null;
	}
}
