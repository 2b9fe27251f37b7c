package net.tordador.brokxpro;

/**
 * Shows what the app is.
 */
public class About extends TermsAndConditions {

    public About() {
        textId = R.string.text_about;
    }
}
