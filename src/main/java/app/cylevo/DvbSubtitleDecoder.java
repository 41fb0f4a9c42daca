/*
 * Decodes DVB subtitle segments into bitmap cues placed as fractions of the display size. The
 * constructor reads two 16-bit ids from the init data for DvbParser. Each decode call then parses
 * the packet's segments into the shared SubtitleService tables: page composition, regions, CLUTs,
 * objects and display definition. It then draws every region of the stored page composition on one
 * reused canvas bitmap and crops each region out as a cue. Tables carry over between calls unless
 * reset is set, and region segments are only kept once a page composition is stored.
 */
package app.cylevo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.SparseArray;

import androidx.lifecycle.p_2;

import app.bits.BitReader;
import app.subtitle.SubtitleBitmap;
import app.subtitle.SubtitleDecoder;
import app.subtitle.SubtitlePacket;

import com.bumptech.glide.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DvbSubtitleDecoder extends SubtitleDecoder {
    public final DvbParser state;
    public DvbSubtitleDecoder(List<byte[]> dvbBytes) {
        byte[] data = dvbBytes.get(0);
        // Each id is big-endian from two bytes of the first buffer. For example, bytes 00 01 00 02
        // give 1 and 2.
        state = new DvbParser(
                ((data[0] & 0xFF) << 8) | (data[1] & 0xFF),
                ((data[2] & 0xFF) << 8) | (data[3] & 0xFF));
    }
    @Override
    public final SubtitlePacket decode(byte[] data, int size, boolean reset) {
        // Clearing every table and the page composition means nothing is rendered after a reset
        // until a new page composition arrives, because the render step at 203 then returns an
        // empty list.
        if (reset) {
            DvbParser.SubtitleService service = state.subtitleService;
            service.regions.clear();
            service.cluts.clear();
            service.objects.clear();
            service.ancillaryCluts.clear();
            service.ancillaryObjects.clear();
            service.displayDefinition = null;
            service.pageComposition = null;
        }
        BitReader reader = new BitReader(data, size);
        // each segment starts with the sync byte 0x0F
        while (reader.bitsLeft() >= 48 && reader.readBits(8) == 15) {
            DvbParser.SubtitleService service = state.subtitleService;
            int segmentType = reader.readBits(8);
            int pageId = reader.readBits(16);
            int dataFieldLength = reader.readBits(16);
            h_2.i(reader.bitOffset == 0);
            // This is the byte offset just past this segment's data. The jump after the switch
            // uses it, so a case may read less than the segment, or nothing at all, and parsing
            // still resumes at the next header.
            int dataFieldLimit = reader.byteOffset + dataFieldLength;
            // A segment longer than the rest of the packet is dropped together with everything
            // after it. bitsLeft becomes 0, so the loop ends.
            if (dataFieldLength * 8 > reader.bitsLeft()) {
                reader.skipBits(reader.bitsLeft());
                continue;
            }
            switch (segmentType) {
                case 16:
                    // page composition
                    if (pageId == service.subtitlePageId) {
                        DvbParser.PageComposition previous = service.pageComposition;
                        // The first header byte is read and ignored. The next byte holds a 4-bit
                        // version, a 2-bit page state and 2 reserved bits, which is why 2 bytes
                        // are subtracted before the region list.
                        reader.readBits(8);
                        int version = reader.readBits(4);
                        int pageState = reader.readBits(2);
                        reader.skipBits(2);
                        dataFieldLength -= 2;
                        SparseArray<DvbParser.PageRegion> pageRegions = new SparseArray<>();
                        // Each region entry is 6 bytes: id, reserved byte, 16-bit x and 16-bit y.
                        // For example, a 14-byte segment leaves 12 bytes, which is two regions.
                        while (dataFieldLength > 0) {
                            int regionId = reader.readBits(8);
                            reader.skipBits(8);
                            int horizontalAddress = reader.readBits(16);
                            int verticalAddress = reader.readBits(16);
                            dataFieldLength -= 6;
                            pageRegions.put(regionId, new DvbParser.PageRegion(horizontalAddress, verticalAddress));
                        }
                        DvbParser.PageComposition composition = new DvbParser.PageComposition(version, pageState, pageRegions);
                        // A non-zero page state installs the new composition at once and drops the
                        // main regions, CLUTs and objects. The ancillary tables are kept.
                        if (pageState != 0) {
                            service.pageComposition = composition;
                            service.regions.clear();
                            service.cluts.clear();
                            service.objects.clear();
                            break;
                        }
                        // In the zero state, the new composition replaces a stored one only when
                        // the versions differ. If none is stored yet, it is not kept, so a
                        // zero-state composition alone never starts rendering.
                        if (previous != null && previous.version != version) {
                            service.pageComposition = composition;
                        }
                    }
                    break;
                case 17:
                    {
                        // region composition
                        DvbParser.PageComposition pageComposition = service.pageComposition;
                        // Region segments arriving before any page composition is stored are
                        // skipped by the end-of-segment jump.
                        if (pageId == service.subtitlePageId && pageComposition != null) {
                            int regionId = reader.readBits(8);
                            reader.skipBits(4);
                            boolean fillFlag = reader.readBit();
                            reader.skipBits(3);
                            int width = reader.readBits(16);
                            int height = reader.readBits(16);
                            reader.readBits(3);
                            int depth = reader.readBits(3);
                            reader.skipBits(2);
                            int clutId = reader.readBits(8);
                            int pixelCode8Bit = reader.readBits(8);
                            int pixelCode4Bit = reader.readBits(4);
                            int pixelCode2Bit = reader.readBits(2);
                            reader.skipBits(2);
                            // The region header is 10 bytes: id, fill flag byte, 16-bit width,
                            // 16-bit height, depth byte, CLUT id, 8-bit code, then one byte
                            // holding the 4-bit and 2-bit codes.
                            dataFieldLength -= 10;
                            SparseArray<DvbParser.RegionObject> regionObjects = new SparseArray<>();
                            // Each object entry takes 6 bytes. Object types 1 and 2 carry 2 more
                            // bytes, which are read and discarded, so a type-0 entry consumes 6
                            // bytes and a type-1 entry consumes 8.
                            while (dataFieldLength > 0) {
                                int objectId = reader.readBits(16);
                                int objectType = reader.readBits(2);
                                reader.readBits(2);
                                int horizontalPosition = reader.readBits(12);
                                reader.skipBits(4);
                                int verticalPosition = reader.readBits(12);
                                dataFieldLength -= 6;
                                if (objectType == 1 || objectType == 2) {
                                    reader.readBits(8);
                                    reader.readBits(8);
                                    dataFieldLength -= 2;
                                }
                                regionObjects.put(objectId, new DvbParser.RegionObject(horizontalPosition, verticalPosition));
                            }
                            DvbParser.RegionComposition region = new DvbParser.RegionComposition(regionId, fillFlag, width, height,
                                    depth, clutId, pixelCode8Bit, pixelCode4Bit, pixelCode2Bit, regionObjects);
                            // When the stored page state is zero, objects of the earlier region
                            // with the same id are copied in after the new ones. On a shared
                            // object id the older position therefore overwrites the new one.
                            if (pageComposition.state == 0) {
                                DvbParser.RegionComposition existing = service.regions.get(regionId);
                                if (existing != null) {
                                    SparseArray<DvbParser.RegionObject> existingObjects = existing.regionObjects;
                                    for (int i = 0; i < existingObjects.size(); i++) {
                                        region.regionObjects.put(existingObjects.keyAt(i), existingObjects.valueAt(i));
                                    }
                                }
                            }
                            service.regions.put(region.id, region);
                        }
                        break;
                    }
                case 18:
                    // CLUT definition
                    if (pageId == service.subtitlePageId) {
                        // The CLUT goes to the main table for the subtitle page id and to the
                        // ancillary table for the ancillary id. Any other page is ignored. The
                        // length is passed on so the parser knows how many entries the segment
                        // holds.
                        DvbParser.ClutDefinition clut = DvbParser.parseClutDefinition(reader, dataFieldLength);
                        service.cluts.put(clut.id, clut);
                        break;
                    }
                    if (pageId == service.ancillaryPageId) {
                        DvbParser.ClutDefinition clut = DvbParser.parseClutDefinition(reader, dataFieldLength);
                        service.ancillaryCluts.put(clut.id, clut);
                    }
                    break;
                case 19:
                    // object data
                    if (pageId == service.subtitlePageId) {
                        // Object data is routed the same way as CLUTs: main table, ancillary
                        // table, or ignored.
                        DvbParser.ObjectData objectData = DvbParser.parseObjectData(reader);
                        service.objects.put(objectData.id, objectData);
                        break;
                    }
                    if (pageId == service.ancillaryPageId) {
                        DvbParser.ObjectData objectData = DvbParser.parseObjectData(reader);
                        service.ancillaryObjects.put(objectData.id, objectData);
                    }
                    break;
                case 20:
                    // display definition
                    if (pageId == service.subtitlePageId) {
                        reader.skipBits(4);
                        boolean windowed = reader.readBit();
                        reader.skipBits(3);
                        int width = reader.readBits(16);
                        int height = reader.readBits(16);
                        int horizontalMin;
                        int horizontalMax;
                        int verticalMin;
                        int verticalMax;
                        // With the window flag set, four 16-bit bounds follow. Without it, the
                        // window is the whole display, from 0 to width and from 0 to height.
                        if (windowed) {
                            horizontalMin = reader.readBits(16);
                            horizontalMax = reader.readBits(16);
                            verticalMin = reader.readBits(16);
                            verticalMax = reader.readBits(16);
                        } else {
                            horizontalMax = width;
                            verticalMax = height;
                            horizontalMin = 0;
                            verticalMin = 0;
                        }
                        service.displayDefinition = new DvbParser.DisplayDefinition(width, height,
                                horizontalMin, horizontalMax, verticalMin, verticalMax);
                    }
                    break;
                default:
                    break;
            }
            // jump to the end of the segment
            h_2.i(reader.bitOffset == 0);
            // Adding the distance to dataFieldLimit lands on the next segment header however much
            // the case consumed. For example, a 20-byte segment whose data starts at byte 6 ends
            // at 26, and a skipped segment moves straight from 6 to 26.
            int remaining = dataFieldLimit - reader.byteOffset;
            h_2.i(reader.bitOffset == 0);
            reader.byteOffset += remaining;
            reader.assertValidOffset();
        }
        DvbParser.SubtitleService service = state.subtitleService;
        List<SubtitleBitmap> list;
        // Without a page composition there is nothing to place, so an empty cue list is returned.
        if (service.pageComposition == null) {
            list = Collections.emptyList();
        } else {
            DvbParser.DisplayDefinition display = service.displayDefinition;
            if (display == null) {
                display = state.defaultDisplayDefinition;
            }
            Bitmap current = state.bitmap;
            // The canvas bitmap is one pixel larger than the display's width and height fields,
            // and it is rebuilt only when that size changes. For example, 719 and 575 give a
            // 720x576 bitmap, and the canvas is rebound to it.
            if (current == null || display.width + 1 != current.getWidth() || display.height + 1 != state.bitmap.getHeight()) {
                Bitmap created = state.bitmap = Bitmap.createBitmap(display.width + 1, display.height + 1, Bitmap.Config.ARGB_8888);
                state.canvas.setBitmap(created);
            }
            ArrayList<SubtitleBitmap> cues = new ArrayList<>();
            SparseArray<DvbParser.PageRegion> pageRegions = state.subtitleService.pageComposition.regions;
            for (int i = 0; i < pageRegions.size(); i++) {
                DvbParser.PageRegion pageRegion = pageRegions.valueAt(i);
                int regionId = pageRegions.keyAt(i);
                DvbParser.RegionComposition region = state.subtitleService.regions.get(regionId);
                // Page addresses are offset by the window's minimum. The clip is capped at the
                // window's maximum. For example, address (100, 400), a 600x100 region and a
                // maximum x of 719 give a clip right edge of min(700, 719) = 700.
                int baseX = pageRegion.horizontalAddress + display.horizontalPositionMinimum;
                int baseY = pageRegion.verticalAddress + display.verticalPositionMinimum;
                int clipRight = Math.min(region.width + baseX, display.horizontalPositionMaximum);
                int clipBottom = Math.min(region.height + baseY, display.verticalPositionMaximum);
                Canvas canvas = state.canvas;
                float left = baseX;
                float top = baseY;
                // REPLACE discards the previous region's clip, so drawing for this region cannot
                // spill outside its own rectangle.
                canvas.clipRect(left, top, clipRight, clipBottom, Region.Op.REPLACE);
                // The CLUT lookup tries the main table, then the ancillary table, then the
                // parser's default CLUT, so a region always has a colour table.
                DvbParser.ClutDefinition clut = state.subtitleService.cluts.get(region.clutId);
                if (clut == null) {
                    clut = state.subtitleService.ancillaryCluts.get(region.clutId);
                    if (clut == null) {
                        clut = state.defaultClutDefinition;
                    }
                }
                SparseArray<DvbParser.RegionObject> regionObjects = region.regionObjects;
                for (int j = 0; j < regionObjects.size(); j++) {
                    int objectId = regionObjects.keyAt(j);
                    DvbParser.RegionObject regionObject = regionObjects.valueAt(j);
                    // Objects are looked up in the main table, then the ancillary table. An id
                    // found in neither is skipped without drawing.
                    DvbParser.ObjectData objectData = state.subtitleService.objects.get(objectId);
                    if (objectData == null) {
                        objectData = state.subtitleService.ancillaryObjects.get(objectId);
                    }
                    if (objectData != null) {
                        Paint paint;
                        // Objects with the non-modifying colour flag are painted with a null
                        // paint. All other objects use the parser's default paint.
                        if (objectData.nonModifyingColorFlag) {
                            paint = null;
                        } else {
                            paint = state.defaultPaint;
                        }
                        int depth = region.depth;
                        int x = regionObject.horizontalPosition + baseX;
                        int y = regionObject.verticalPosition + baseY;
                        Canvas target = state.canvas;
                        // Depth 3 selects the 8-bit table and depth 2 the 4-bit table. Any other
                        // depth falls to the 2-bit table.
                        int[] colors = depth == 3 ? clut.entries8Bit : depth == 2 ? clut.entries4Bit : clut.entries2Bit;
                        // The top and bottom field data start on adjacent rows, y and y + 1, at
                        // the same x.
                        DvbParser.paintPixelDataSubBlock(objectData.topFieldData, colors, depth, x, y, paint, target);
                        DvbParser.paintPixelDataSubBlock(objectData.bottomFieldData, colors, depth, x, y + 1, paint, target);
                    }
                }
                if (region.fillFlag) {
                    int depth = region.depth;
                    // The fill colour is the region's pixel code for its depth, looked up in the
                    // same CLUT table that was chosen for the objects.
                    int color = depth == 3 ? clut.entries8Bit[region.pixelCode8Bit]
                            : depth == 2 ? clut.entries4Bit[region.pixelCode4Bit] : clut.entries2Bit[region.pixelCode2Bit];
                    state.fillRegionPaint.setColor(color);
                    state.canvas.drawRect(left, top, region.width + baseX, region.height + baseY, state.fillRegionPaint);
                }
                // The cue is the region's rectangle cropped from the shared bitmap. Its position
                // and size are divided by the display width and height. For example, left 100 on
                // width 719 gives about 0.139.
                Bitmap cueBitmap = Bitmap.createBitmap(state.bitmap, baseX, baseY, region.width, region.height);
                float displayWidth = display.width;
                float displayHeight = display.height;
                float widthFraction = region.width / displayWidth;
                float heightFraction = region.height / displayHeight;
                cues.add(new SubtitleBitmap(cueBitmap, left / displayWidth, top / displayHeight, widthFraction, heightFraction));
                // drawColor is bounded by the current clip, so this clears just this region's area
                // to transparent. The shared bitmap then carries no pixels into the next region or
                // the next decode call.
                state.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
            list = cues;
        }
        return new p_2(list);
    }
}
