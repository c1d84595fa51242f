package com.evmevio.member.dewatacard;

import static org.junit.Assert.assertEquals;

import com.evmevio.member.dewatacard.util.CommonUtils;
import com.evmevio.member.dewatacard.util.JsonWrapper;

import org.junit.Test;

import java.util.List;

public class UtilTest extends AppTestBase {

    @Test
    public void jsonPathsReachNestedValues() {
        String json = "{\"a\":{\"items\":[{\"n\":\"x\"},{\"n\":\"y\"}]},\"s\":\"t\"}";
        assertEquals("y", JsonWrapper.queryValue(json, "a->items[1]->n"));
        assertEquals("x", JsonWrapper.queryValue("[{\"n\":\"x\"}]", "[0]->n"));
        assertEquals("", JsonWrapper.queryValue(json, "a->missing"));
        assertEquals("", JsonWrapper.queryValue("[\"x\"]", "k[0]"));
        List<JsonWrapper> names = new JsonWrapper(json).selectAll("a->items", "n");
        assertEquals(2, names.size());
        assertEquals("y", names.get(1).getValue(""));
    }

    @Test
    public void datesAndMonthNamesConvert() {
        assertEquals("", CommonUtils.toStorageDate(""));
        assertEquals("", CommonUtils.formatDisplayDate(""));
        for (String august : new String[]{"August", "Agustus", "Aug", "Agu", "Ags", "Agst", "八月"}) {
            assertEquals(august, "08", CommonUtils.monthNumber(august));
        }
        assertEquals("?", CommonUtils.monthNumber("Foo"));
    }
}
