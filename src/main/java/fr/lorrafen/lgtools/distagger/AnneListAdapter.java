package fr.lorrafen.lgtools.distagger;

import javax.swing.AbstractListModel;

/**
 * This class is a simple adapter for
 * the {@link AnneConfiguration} class.
 * It adapt a list that contains {@link java.io.File}.
 * It will be use to fill the lists containing
 * transcriptions' file path by the front-end.
 *
 */
public class AnneListAdapter extends AbstractListModel {

	private static final long serialVersionUID = 1L;
	private AnneConfiguration config;

	public AnneListAdapter(AnneConfiguration config) {
		super();

		this.config = config;

		// The adapter registers itself on the configuration it wraps and reports the whole list as
		// changed on each event.
		config.addConfigListener(new ConfigListener() {

			private void update() {
				// The range runs to size, one past the last index, so it covers every entry; an
				// empty list gives 0..0.
				fireContentsChanged(AnneListAdapter.this, 0, config.getTexts().size());
			}

			@Override
			public void configChanged() {
				update();
			}

			@Override
			public void configCleaned() {
				update();
			}

			@Override
			public void configLoaded() {
				update();
			}

			// Saving does not alter the list, so there is nothing to refresh.
			@Override
			public void configSaved() {
			}
		});
	}

	public Object getElementAt(int index) {
		return config.getTexts().get(index);
	}

	public int getSize() {
		return config.getTexts().size();
	}
}
