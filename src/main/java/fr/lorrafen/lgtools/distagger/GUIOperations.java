/*
 * Each constant ties one file setting of AnneConfiguration to its setter and getter, so code
 * holding a constant can read or replace that file without switching on which setting it is.
 * CLASSES, EUH, INSERTS and META map to the properties of the same name, and OUT maps to the
 * output directory.
 */
package fr.lorrafen.lgtools.distagger;

import java.io.File;

public enum GUIOperations {
	CLASSES {
		@Override
		public void setFile(AnneConfiguration config, File f) {
			config.setClasses(f);
		}
		@Override
		public File getFile(AnneConfiguration config) {
			return config.getClasses();
		}
	},
	EUH {
		@Override
		public void setFile(AnneConfiguration config, File f) {
			config.setEuh(f);
		}

		@Override
		public File getFile(AnneConfiguration config) {
			return config.getEuh();
		}
		
	},
	OUT {
		@Override
		public void setFile(AnneConfiguration config, File f) {
			config.setOutDir(f);
		}

		@Override
		public File getFile(AnneConfiguration config) {
			return config.getOutDir();
		}
		
	},
	INSERTS {
		@Override
		public void setFile(AnneConfiguration config, File f) {
			config.setInserts(f);
		}

		@Override
		public File getFile(AnneConfiguration config) {
			return config.getInserts();
		}
		
	}, 
	META {
		@Override
		public void setFile(AnneConfiguration config, File f) {
			config.setMeta(f);
		}

		@Override
		public File getFile(AnneConfiguration config) {
			return config.getMeta();
		}
		
	};
	/**
	 * Each constant overrides this to store f in its own configuration property, and getFile reads
	 * back the same property.
	 */
	public abstract void setFile(AnneConfiguration config, File f);
	public abstract File getFile(AnneConfiguration config);

}
