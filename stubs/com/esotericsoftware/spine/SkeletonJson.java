// Stand-in for Spine's com.esotericsoftware.spine.SkeletonJson. Reads from a skeleton JSON file:
// "bones" (name, parent, x, y, rotation, scaleX, scaleY; parents first), "slots" (name, bone,
// attachment), the bounding boxes among the attachments of "skins" ("type": "boundingbox",
// "vertices"), "events" (name: int, float, string) and "animations" (name: timelines whose
// largest "time" is the length, and "events": time, name, int, float, string). Other attachments
// are not read.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkeletonJson {
	private float scale = 1;

	/**
	 * The atlas is ignored; Spine's loader uses it to find the regions of region and mesh
	 * attachments, none of which are made here.
	 */
	public SkeletonJson(TextureAtlas atlas) {
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		try {
			return read(new JSONObject(file.readString()));
		} catch (JSONException e) {
			throw new RuntimeException("Error reading skeleton file: " + file, e);
		}
	}

	SkeletonData read(JSONObject root) throws JSONException {
		SkeletonData data = new SkeletonData();
		JSONArray bones = root.optJSONArray("bones");
		for (int i = 0; bones != null && i < bones.length(); i++) {
			JSONObject b = bones.getJSONObject(i);
			Bone parent = null;
			if (b.has("parent")) {
				parent = data.findBone(b.getString("parent"));
				if (parent == null) throw new RuntimeException("Parent bone not found: " + b.getString("parent"));
			}
			data.bones.add(new Bone(b.getString("name"), parent, (float) b.optDouble("x", 0) * scale,
					(float) b.optDouble("y", 0) * scale, (float) b.optDouble("rotation", 0),
					(float) b.optDouble("scaleX", 1), (float) b.optDouble("scaleY", 1)));
		}
		JSONArray slots = root.optJSONArray("slots");
		JSONObject skins = root.optJSONObject("skins");
		// Only the default skin is read, and per slot only its setup attachment, so bounding boxes
		// in other skins or not set at setup are missed, unlike Spine, which reads every skin and
		// attachment.
		JSONObject skin = skins == null ? null : skins.optJSONObject("default");
		for (int i = 0; slots != null && i < slots.length(); i++) {
			JSONObject s = slots.getJSONObject(i);
			Bone bone = data.findBone(s.getString("bone"));
			if (bone == null) throw new RuntimeException("Slot bone not found: " + s.getString("bone"));
			String name = s.optString("attachment", null);
			JSONObject slotSkin = skin == null ? null : skin.optJSONObject(s.getString("name"));
			JSONObject a = name == null || slotSkin == null ? null : slotSkin.optJSONObject(name);
			if (a != null && "boundingbox".equals(a.optString("type"))) {
				JSONArray v = a.getJSONArray("vertices");
				float[] vertices = new float[v.length()];
				for (int j = 0; j < vertices.length; j++) vertices[j] = (float) v.getDouble(j) * scale;
				data.boxes.add(new BoundingBoxAttachment(name, vertices, data.bones.indexOf(bone)));
			}
		}
		JSONObject events = root.optJSONObject("events");
		JSONObject animations = root.optJSONObject("animations");
		for (Iterator<String> it = animations == null ? null : animations.keys(); it != null && it.hasNext(); ) {
			String name = it.next();
			JSONObject anim = animations.getJSONObject(name);
			List<Event> keyed = new ArrayList<>();
			JSONArray ev = anim.optJSONArray("events");
			for (int i = 0; ev != null && i < ev.length(); i++) {
				JSONObject e = ev.getJSONObject(i);
				JSONObject def = events == null ? null : events.optJSONObject(e.getString("name"));
				if (def == null) throw new RuntimeException("Event not found: " + e.getString("name"));
				keyed.add(new Event(e.getString("name"), e.optInt("int", def.optInt("int", 0)),
						(float) e.optDouble("float", def.optDouble("float", 0)),
						e.optString("string", def.optString("string", null)), (float) e.getDouble("time")));
			}
			keyed.sort((x, y) -> Float.compare(x.time, y.time));
			data.animations.add(new Animation(name, lastTime(anim), keyed));
		}
		return data;
	}

	private static float lastTime(Object o) throws JSONException {
		float max = 0;
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			for (Iterator<String> it = j.keys(); it.hasNext(); ) {
				String k = it.next();
				max = Math.max(max, k.equals("time") ? (float) j.getDouble(k) : lastTime(j.get(k)));
			}
		} else if (o instanceof JSONArray) {
			JSONArray a = (JSONArray) o;
			for (int i = 0; i < a.length(); i++) max = Math.max(max, lastTime(a.get(i)));
		}
		return max;
	}
}
