package fr.lorrafen.lgtools.distagger;

/**
 * A {@link ConfigListener} is use to monitor the state of
 * the {@link AnneConfiguration}.
 * A listener is notified when the config is configCleaned 
 * (i.e everything has been deleted), configSaved (i.e the 
 * configuration has been saved),
 * configLoaded (i.e the configuration has been load but not modified)
 * or configChanged (i.e something has been changed).
 * 
 * Those state can be used to synchronize GUI or to update program's state.
 * 
 */
public interface ConfigListener {
	/**
	 * AnneConfiguration updates isToBeSaved before calling listeners. It is true during
	 * configChanged and false during the other three.
	 */
	public void configCleaned();
	public void configSaved();
	public void configLoaded();
	public void configChanged();
}
