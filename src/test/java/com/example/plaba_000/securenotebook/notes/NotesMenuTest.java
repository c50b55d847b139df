/*
 * Checks the options-menu actions of Welcome, ViewAllNotes and EditNote: search, sort, delete-all,
 * settings, About, ProUpgrade and the rate prompt. Each test seeds notes with the base class
 * helpers and launches a screen. It then clicks menu items through the shadow activity and answers
 * whichever dialog Robolectric reports as the latest. Finally it checks toasts, started
 * activities, stored preferences or list order. The search and confirm helpers hold the dialog
 * steps that several tests share.
 */
package com.example.plaba_000.securenotebook.notes;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.About;
import com.example.plaba_000.securenotebook.activities.EditNote;
import com.example.plaba_000.securenotebook.activities.ProUpgrade;
import com.example.plaba_000.securenotebook.activities.SearchResult;
import com.example.plaba_000.securenotebook.activities.SettingsActivity;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;


public class NotesMenuTest extends NotesTestCase {

    /**
     * Returns the dialog so callers can check that it stays open after an empty term.
     */
    private static Dialog search(Activity screen, String term) {
        shadowOf(screen).clickMenuItem(R.id.search);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.searchText)).setText(term);
        box.findViewById(R.id.searchButton).performClick();
        return box;
    }

    private static void confirm(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        // The latest dialog is the confirmation that the menu item just opened; ok carries out the
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    private static String shownText(Activity screen) {
        // About and ProUpgrade show their text as the first child of the content frame.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    private static void assertStyled(TextView view) {
        // Text size 24 sp converted to pixels with scaledDensity, within 0.01. These values match
        // the settings test, where style "2" is expected to give bold and color "3" the
        // note_style_green background.
        assertEquals(24 * view.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, view.getTypeface().getStyle());
        assertEquals(R.drawable.note_style_green, shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void searchListsMatchingNotesAndOpensTappedOne() {
        addNote("Shopping", "milk");
        addNote("Milkshake", "banana");
        addNote("Work", "report");
        Welcome welcome = welcome();
        // An empty term shows the search_term toast and keeps the dialog open rather than
        // searching.
        Dialog box = search(welcome, "");
        assertEquals(welcome.getString(R.string.search_term), lastToast());
        assertTrue(box.isShowing());
        // "milk" matches Shopping by its body and Milkshake by its subject, whose capital M shows
        // the match ignores case; Work matches neither.
        search(welcome, "milk");
        SearchResult result = follow(welcome, SearchResult.class);
        RecyclerView found = list(result.findViewById(R.id.rvsearchResult));
        assertEquals(asList("Shopping", "Milkshake"), titles(found));
        // Row 1 is Milkshake, so its editor must show that subject.
        tap(found, 1);
        EditNote edit = follow(result, EditNote.class);
        assertEquals("Milkshake", ((EditText) edit.findViewById(R.id.editSub)).getText().toString());

        // The same dialog is opened from ViewAllNotes, where "zzz" matches nothing.
        ViewAllNotes all = viewAll();
        box = search(all, "");
        assertEquals(all.getString(R.string.search_term), lastToast());
        assertTrue(box.isShowing());
        search(all, "zzz");
        result = follow(all, SearchResult.class);
        assertEquals(result.getString(R.string.no_notes_found), ((TextView) result.findViewById(R.id.NoNote)).getText().toString());
    }

    @Test
    public void sortChoiceIsKeptAndPagesFollowIt() {
        addNote("banana", "1");
        addNote("Apple", "2");
        addNote("cherry", "3");
        ViewAllNotes all = viewAll();
        // Notes were added banana, Apple, cherry. Choice 0 lists newest first, 1 lists them in the
        // order added, 2 lists A to Z and 3 lists Z to A.
        String[][] orders = {{"cherry", "Apple", "banana"}, {"banana", "Apple", "cherry"},
                {"Apple", "banana", "cherry"}, {"cherry", "banana", "Apple"}};
        // Counting down from 3 to 0 makes each pick give a different order from the one before.
        for (int choice = 3; choice >= 0; choice--) {
            shadowOf(all).clickMenuItem(R.id.sort);
            ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(4, options.getCount());
            options.performItemClick(null, choice, choice);
            idle();
            // The preference stores the pick plus one, so 1 to 4; 0 is only the default used on
            // read.
            assertEquals(choice + 1, all.getSharedPreferences("ViewPrefs", 0).getInt("ViewType", 0));
            assertEquals(asList(orders[choice]), titles(list(page(all, "Default"))));
        }
    }

    @Test
    public void deleteMenusRemoveAllNotesAndAllFoldersButDefault() {
        addNote("Shopping", "milk");
        Welcome welcome = welcome();
        // From Welcome the menu deletes the notes.
        confirm(welcome, R.id.delnote);
        assertEquals(welcome.getString(R.string.notes_deleted), lastToast());
        assertEquals(0, db().selectCountTable("Notes"));

        addNote("Shopping", "milk");
        db().createFolder(new Folder("Work"));
        ViewAllNotes all = viewAll();
        confirm(all, R.id.delete_all);
        assertEquals(all.getString(R.string.notes_deleted), lastToast());
        assertEquals(0, db().selectCountTable("Notes"));
        // From ViewAllNotes it also removes every folder except Default, leaving one pager page.
        assertEquals(1, db().getFolderList().size());
        assertEquals("Default", db().getFolderList().get(0).getName());
        assertEquals(1, ((ViewPager) all.findViewById(R.id.noteListViewPager)).getAdapter().getCount());
    }

    @Test
    public void settingsStyleWelcomeListsAndEditNote() {
        addNote("Shopping", "milk");
        Welcome welcome = welcome();
        shadowOf(welcome).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = follow(welcome, SettingsActivity.class);
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((EditTextPreference) screen.findPreference("text_size")).setText("24");
        ((ListPreference) screen.findPreference("color_list")).setValue("3");
        ((ListPreference) screen.findPreference("style_list")).setValue("2");
        ((ListPreference) screen.findPreference("list_grid")).setValue("three_columns_list");
        // Welcome's subject view is checked right after the preference setters run.
        assertStyled(welcome.findViewById(R.id.subject));

        ViewAllNotes all = viewAll();
        RecyclerView notes = list(page(all, "Default"));
        // three_columns_list gives a staggered grid with 3 spans.
        assertEquals(3, ((StaggeredGridLayoutManager) notes.getLayoutManager()).getSpanCount());
        assertStyled(row(notes, 0));
        tap(notes, 0);
        // The note body in EditNote takes the same size, style and background.
        assertStyled(follow(all, EditNote.class).findViewById(R.id.editNote));
    }

    @Test
    public void aboutAndProUpgradeOpenFromMenus() {
        addNote("Shopping", "milk");
        ViewAllNotes all = viewAll();
        tap(list(page(all, "Default")), 0);
        // Both screens carry the About and ProUpgrade menu items.
        for (Activity screen : new Activity[]{welcome(), follow(all, EditNote.class)}) {
            shadowOf(screen).clickMenuItem(R.id.about);
            assertEquals(screen.getString(R.string.about_text), shownText(follow(screen, About.class)));
            shadowOf(screen).clickMenuItem(R.id.action_pro);
            assertEquals(screen.getString(R.string.pro_text), shownText(follow(screen, ProUpgrade.class)));
        }
    }

    /** Moves the first counted launch three days back (app code reads the real clock). */
    private static void threeDaysLater() {
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // 3 * 86,400,000 ms = 259,200,000 ms, which is three days. commit writes synchronously, so
        // the next launch reads the new value; a missing key counts from 0.
        rater.edit().putLong("date_firstlaunch", rater.getLong("date_firstlaunch", 0) - 3 * 86400000L).commit();
    }

    @Test
    public void rateDialogAsksOnceAfterLaunchAndDayThresholds() {
        // Launch 1 records the first-launch time, which is then moved three days back.
        welcome();
        threeDaysLater();
        for (int i = 2; i <= 6; i++) welcome();
        // Launches 2 to 6 show nothing, even though three days have passed.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        // Launch 7 shows the prompt.
        welcome();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Neutral puts the prompt off: the next seven launches show nothing new until the time is
        // moved back three days again.
        rate.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();

        for (int i = 1; i <= 7; i++) welcome();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        threeDaysLater();
        Welcome welcome = welcome();
        rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positive opens the store page for the package.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + welcome.getPackageName(), shadowOf(welcome).getNextStartedActivity().getDataString());
        welcome();
        // No prompt follows, so only two were ever shown.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
