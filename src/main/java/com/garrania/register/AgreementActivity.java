package com.garrania.register;

import com.garrania.setup.PrivacyProtectionActivity;

/**
 * The user agreement / privacy page opened from the log-in, register and settings screens: the
 * read-only privacy screen.
 */
public class AgreementActivity extends PrivacyProtectionActivity {
}
