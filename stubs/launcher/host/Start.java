package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import jalralio.R;
import jalralio.activities.PrintTypeActivity;
import jalralio.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): boots the app as its host would, runs it to the main screen, prints
 * the texts on that screen and writes its screenshot to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Host.boot();
		Robolectric.buildActivity(SplashScreen.class).setup();
		final PrintTypeActivity main = Host.next(PrintTypeActivity.class);
		final RecyclerView tiles = (RecyclerView) main.findViewById(R.id.printtypes_lst_prints);
		Host.runUntil("the product tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 1
				&& tiles.getChildCount() > 1);
		Host.runUntil("the tile images", () -> {
			for (int i = 1; i < tiles.getChildCount(); i++) {
				android.widget.ImageView image = (android.widget.ImageView) tiles.getChildAt(i).findViewById(R.id.printtype_cell_iv_image);
				if (image != null && image.getDrawable() == null) {
					return false;
				}
			}
			return true;
		});
		View screen = main.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		Host.texts(screen, texts);
		System.out.println("== " + main.getClass().getSimpleName() + ": " + (tiles.getAdapter().getItemCount() - 1) + " product tiles");
		for (String text : texts) {
			System.out.println(text);
		}
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: target/main-screen.png");
	}
}
