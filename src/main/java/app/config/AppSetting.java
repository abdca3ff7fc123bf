/*
 * Models an app setting as one of three variants, each with value-style equals, hashCode and
 * toString. The language variant carries a Language. The font-size and theme variants carry no
 * data, so any two instances of the same one of these variants compare equal.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.bridge.Language;

/**
 * Every subclass passes a null marker to this single constructor, whose body ignores it.
 */
public abstract class AppSetting {
    public static final class LanguageSetting extends AppSetting {
        /**
         * Compared with == in equals, so two settings are equal only when they hold the same
         * Language instance.
         */
        public final Language languageKey;
      
        public LanguageSetting(Language languageKey) {
            super(null);
            this.languageKey = languageKey;
        }
      
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof LanguageSetting)) {
                return false;
            } else {
                LanguageSetting setting = (LanguageSetting)other;
                return this.languageKey == setting.languageKey;
            }
        }
      
        public int hashCode() {
            // languageKey must be non-null here, or hashCode throws NullPointerException.
            return this.languageKey.hashCode();
        }
      
        public String toString() {
            // Prints as Language(languageKey=…), using the key's own toString inside the
            // parentheses.
            return new StringBuilder("Language(languageKey=").append(this.languageKey).append(')').toString();
        }
    }



    public static final class FontSizeSetting extends AppSetting {
        
        /**
         * Protected on a final class, so only code in the app.config package can create one.
         */
        protected FontSizeSetting() {
            super(null);
        }
      
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                // Any FontSizeSetting equals any other, which matches the constant hash code of 0.
                return !(other instanceof FontSizeSetting) ? false : true;
            }
        }
      
        public int hashCode() {
            return 0;
        }
      
        public String toString() {
            return "FontSize(size=0)";
        }
    }



    public static final class ThemeSetting extends AppSetting {
        
        /**
         * As with FontSizeSetting, only code in this package can construct one.
         */
        protected ThemeSetting() {
            super(null);
        }
      
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ThemeSetting)) {
                return false;
            } else {
                // Both compared values are null, so this branch always returns true.
                return Intrinsics.areEqual((Object) null, (Object) null) ? true : false;
            }
        }
      
        public int hashCode() {
            // Every ThemeSetting equals every other one, so all share one hash code.
            return 0;
        }
      
        public String toString() {
            return "Theme(themeColor=null)";
        }
    }

    public AppSetting(final DefaultConstructorMarker marker) {
    }
}
