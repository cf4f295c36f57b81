/*
 * Lists the operation kinds with the type label each writes. In the combined kinds the main part
 * is uppercase and is joined by "+" to a lowercase second part, so FRAGREP gives "FRAG+rep".
 */
package fr.lorrafen.lgtools.distagger;

public enum Operation {
	NONE {
		@Override
		public String getType() {
			return "none";
		}
	},
	REP {
		@Override
		public String getType() {
			return "rep";
		}
	},
	EUH {
		@Override
		public String getType() {
			return "euh";
		}
	},
	FRAG {
		@Override
		public String getType() {
			return "frag";
		}
	},
	CORR {
		@Override
		public String getType() {
			return "corr";
		}
	},
	FRAGREP {
		@Override
		public String getType() {
			return "FRAG+rep";
		}
	},
	REPFRAG {
		@Override
		public String getType() {
			return "REP+frag";
		}
	},
	CORRFRAG {
		@Override
		public String getType() {
			return "CORR+frag";
		}
	};
	public abstract String getType();
}
