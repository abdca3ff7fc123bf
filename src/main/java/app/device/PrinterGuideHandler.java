/*
 * Maps navigation instructions to the printer setup screen. A "ui" action whose url parameter
 * contains "/printer-guide" gets a new PrinterSetupFragment tagged "printer_setup_guide_web_fg";
 * every other instruction gets null.
 */
package app.device;

import android.os.Bundle;

import app.base.AppWebViewFragmentBase;
import app.config.PageFragmentProvider;
import app.navigation.config.NavigationInstruction;
import app.scanner.PrinterSetupFragment;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final public class PrinterGuideHandler implements PageFragmentProvider
{
	public final static PrinterGuideHandler INSTANCE = new PrinterGuideHandler();


	@Override
	public Pair<AppWebViewFragmentBase, String> getFragment(NavigationInstruction instruction)
	{
		String url;

		Intrinsics.checkNotNullParameter(instruction, "instruction");

		// optString returns "" for a missing url, so the contains check below fails instead of
		// throwing.
		url = instruction.jsonParams.optString("url");

		if (Intrinsics.areEqual(instruction.action, "ui"))
		{
			Intrinsics.checkNotNullExpressionValue(url, "url");

			// Case-sensitive substring match anywhere in the url, e.g. ".../printer-guide?step=2"
			// matches but ".../Printer-Guide" does not.
			if (StringsKt.contains(url, "/printer-guide", false))
			{
				PrinterSetupFragment fragment;
				Bundle args;

				fragment = new PrinterSetupFragment();
				args = new Bundle();
				// The whole instruction goes in as a Parcelable argument, so the fragment reads it
				// from its arguments.
				args.putParcelable("instruction", instruction);
				fragment.setArguments(args);

				return new Pair<>(fragment, "printer_setup_guide_web_fg");
			}
		}

		return null;
	}
}
