/*
 * Drives UserInfoActivity, reached from the mine tab's header: text input dialogs, the sex and
 * area pickers and saving, the avatar through SelectPictureActivity fed by a fake MediaStore
 * provider, the signature editor with its counter, and the skill list. editor() logs in and keeps
 * MainActivity in main, so the avatar test can also check the mine tab's header. Results are
 * checked by reading the user's data back from the stub server.
 */
package com.zendatra.v5cg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendatra.v5cg.activity.GoodAtActivity;
import com.zendatra.v5cg.activity.PersonExplainActivity;
import com.zendatra.v5cg.activity.SelectPictureActivity;
import com.zendatra.v5cg.activity.UserInfoActivity;
import com.zendatra.v5cg.bean.Type;
import com.zendatra.v5cg.region.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import backend.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The profile editor (dialogs, sex, area, save), the avatar from the gallery, the signature and the skills. */
public class ProfileEditTest extends ServerTestBase {
	/**
	 * Set by editor(); the avatar test reads its mine tab header.
	 */
	private MainActivity main;

	/** The gallery: MediaStore's images, in the columns' usual order. */
	public static class Gallery extends ContentProvider {
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Names and row values go through the same arrange, so each value stays under its own
			// column in any order.
			MatrixCursor c = new MatrixCursor(arrange(new String[]{"_id", "_data", "_size", "_display_name", "mime_type", "title", "date_added", "date_modified"}));
			for (int i = 0; i < paths.length; i++) c.addRow(arrange(new Object[]{i, paths[i], 0, "p" + i, "image/png", "p" + i, i, 1000 + i}));
			return c;
		}

		<T> T[] arrange(T[] columns) {
			return columns;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The same gallery with its columns in the reverse order, as another device's provider may give them. */
	public static class ReorderedGallery extends Gallery {
		@Override
		<T> T[] arrange(T[] columns) {
			// Arrays.asList is backed by the array, so reversing the list reverses the array in
			// place.
			Collections.reverse(Arrays.asList(columns));
			return columns;
		}
	}

	private UserInfoActivity editor() {
		// Logs in, opens the mine tab, waits for the nickname, then taps the header and waits
		// until the editor shows the user's id.
		login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.activity_main_button_mine).performClick();
		waitUntil(() -> shows(main.getWindow().getDecorView(), "小明"));
		main.findViewById(R.id.fragment_mine_image_head).performClick();
		UserInfoActivity editor = started(main, UserInfoActivity.class);
		waitUntil(() -> text(editor, R.id.activity_userinfo_text_uid).equals(StubServer.UID));
		return editor;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void tapRow(android.app.Activity a, int id) {
		((View) a.findViewById(id).getParent()).performClick();
	}

	/** Taps the editor's row of this text and answers its input dialog. */
	private static void enter(UserInfoActivity editor, int id, String value) {
		tapRow(editor, id);
		// The latest alert dialog is taken to be this row's input dialog, with an EditText as its
		// view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	private JsonObject profile() {
		return new JsonParser().parse(server.call("action", "getHomepageInfo", "uid", StubServer.UID)).getAsJsonObject().getAsJsonObject("data");
	}

	@Test
	public void editedProfileIsSavedOnTheServer() {
		UserInfoActivity editor = editor();
		assertEquals("小明", text(editor, R.id.activity_userinfo_text_nickname));
		assertEquals("男", text(editor, R.id.activity_userinfo_text_sex));
		enter(editor, R.id.activity_userinfo_text_nickname, "小红");
		enter(editor, R.id.activity_userinfo_text_email, "xh@example.com");
		enter(editor, R.id.activity_userinfo_text_job, "插画师");
		enter(editor, R.id.activity_userinfo_text_Companie, "青禾设计");
		tapRow(editor, R.id.activity_userinfo_text_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_woman_sexDislog).performClick();
		tapRow(editor, R.id.activity_userinfo_text_area);
		Dialog area = ShadowDialog.getLatestDialog();
		((WheelView) area.findViewById(R.id.id_province)).setCurrentItem(2);
		area.findViewById(R.id.tv_confirm_ChooseArea).performClick();
		assertEquals("广东省广州市", text(editor, R.id.activity_userinfo_text_area));

		editor.findViewById(R.id.tv_save_userinfo).performClick();
		waitUntil(editor::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject p = new JsonParser().parse(server.call("action", "getPersonalInfo", "uid", StubServer.UID)).getAsJsonObject().getAsJsonObject("data");
		assertEquals("[小红, 女, 广东省广州市, xh@example.com, 插画师, 青禾设计]", Arrays.toString(new String[]{p.get("nickname").getAsString(),
				p.get("gender").getAsString(), p.get("reside").getAsString(), p.get("email").getAsString(), p.get("occupation").getAsString(), p.get("company").getAsString()}));
	}

	@Test
	public void emptyEntriesAreRefused() {
		UserInfoActivity editor = editor();
		int[] rows = {R.id.activity_userinfo_text_nickname, R.id.activity_userinfo_text_email, R.id.activity_userinfo_text_job, R.id.activity_userinfo_text_Companie};
		String[] says = {"请输入昵称", "请输入邮箱", "请输入职称名称", "请输入公司名称"};
		for (int i = 0; i < rows.length; i++) {
			// Each empty entry is refused with its own toast, and the nickname keeps its old
			// value.
			enter(editor, rows[i], "");
			assertEquals(says[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("小明", text(editor, R.id.activity_userinfo_text_nickname));
	}

	/** Taps the avatar row, picks the picker's first picture and hands the result to the editor. */
	private static SelectPictureActivity pick(UserInfoActivity editor) {
		tapRow(editor, R.id.activity_userinfo_image_header);
		SelectPictureActivity picker = started(editor, SelectPictureActivity.class);
		// The idle lets the picker load the gallery before its first cell is tapped.
		idle(300);
		((GridView) picker.findViewById(R.id.activity_select_picture_grid)).getChildAt(0).performClick();
		tapText(picker, "确定");
		// Robolectric does not pass the picker's result back by itself, so it is handed to the
		// editor here.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	@Test
	public void pickedPictureIsCompressedShownAndUploadedAsTheAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Gallery.paths = new String[2];
		for (int i = 0; i < 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
			// Two PNGs of 1000x600 and 1200x600 pixels are written and listed in the fake gallery.
			ImageIO.write(new BufferedImage(1000 + 200 * i, 600, BufferedImage.TYPE_INT_RGB), "png", f);
			Gallery.paths[i] = f.getPath();
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		UserInfoActivity editor = editor();
		SelectPictureActivity picker = pick(editor);
		// The grid holds 3 cells for the 2 pictures.
		assertEquals(3, ((GridView) picker.findViewById(R.id.activity_select_picture_grid)).getCount());

		ImageView[] heads = {(ImageView) editor.findViewById(R.id.activity_userinfo_image_header), (ImageView) main.findViewById(R.id.fragment_mine_image_head)};
		// Both headers must show the compressed image, 600 pixels wide.
		waitUntil(() -> Arrays.stream(heads).allMatch(h -> h.getDrawable() != null && h.getDrawable().getIntrinsicWidth() == 600));
		waitUntil(() -> profile().get("avatar").getAsString().contains("/up/"));
		// The bytes at the uploaded avatar URL must equal the compressed file the app wrote at
		// V5CG/userIcon.jpg.
		byte[] compressed = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "V5CG/userIcon.jpg").toPath());
		try (InputStream in = new URL(profile().get("avatar").getAsString()).openStream()) {
			assertArrayEquals(compressed, in.readAllBytes());
		}

		// With the network off, a second pick ends in the 上传失败 toast.
		network(false);
		pick(editor);
		waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pickerReadsThePathAndDateByColumnName() {
		Gallery.paths = new String[]{"/sdcard/old.png", "/sdcard/new.png"};
		Robolectric.setupContentProvider(ReorderedGallery.class, "media");
		SelectPictureActivity picker = pick(editor());
		// With the columns reversed, the result must still be new.png, the row with the later
		// dates, which only holds if values are read by column name.
		assertEquals(Arrays.asList("/sdcard/new.png"), shadowOf(picker).getResultIntent().getStringArrayListExtra("data"));
	}

	@Test
	public void signatureIsCountedAndSaved() {
		UserInfoActivity editor = editor();
		tapRow(editor, R.id.activity_userinfo_expail);
		PersonExplainActivity explain = started(editor, PersonExplainActivity.class);
		EditText field = (EditText) explain.findViewById(R.id.et_content);
		// A tap on complete while the field is empty must not finish the editor.
		explain.findViewById(R.id.tv_complete).performClick();
		field.setText("  一笔一画 ");
		// The surrounding spaces are not counted: the four characters give 4/30.
		assertEquals("4/30", text(explain, R.id.tv_maxlength));
		field.setText(new String(new char[31]).replace('\0', '画'));
		// 31 characters are cut to the 30 limit.
		assertEquals("30/30", text(explain, R.id.tv_maxlength));
		field.setText("一笔一画，皆是心情");
		assertEquals("9/30", text(explain, R.id.tv_maxlength));
		assertFalse(explain.isFinishing());
		explain.findViewById(R.id.tv_complete).performClick();
		waitUntil(explain::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("一笔一画，皆是心情", profile().get("signature").getAsString());
	}

	@Test
	public void skillsSaveTheTickedNames() {
		UserInfoActivity editor = editor();
		tapRow(editor, R.id.activity_userinfo_text_goodat);
		GoodAtActivity skills = started(editor, GoodAtActivity.class);
		// Confirming with nothing ticked is refused with a toast.
		tapText(skills, "确定");
		assertEquals("您没有选择类型", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) skills.findViewById(R.id.activity_good_at_listview);
		for (int i = 0; i < list.getCount(); i++)
			if (Arrays.asList("ZBrush", "Maya").contains(((Type) list.getItemAtPosition(i)).getName())) list.performItemClick(null, i, i);
		tapText(skills, "确定");
		waitUntil(skills::isFinishing);
		// The server keeps the ticked names as a JSON array, shown here in the order it returns
		// them.
		assertEquals("[\"Maya\",\"ZBrush\"]", profile().get("good_at").toString());
	}
}
