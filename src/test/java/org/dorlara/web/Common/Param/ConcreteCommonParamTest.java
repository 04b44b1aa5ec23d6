/*
 * Checks the param's data-set list: removing by name drops only the matching set, and the copy
 * getter still holds the same set objects, so changes made through it reach the param.
 */
package org.dorlara.web.Common.Param;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dorlara.web.Common.Data.CommonDataSet;
import org.junit.Test;

public class ConcreteCommonParamTest {

	@Test
	public void removeByNameRemovesOnlyThatSet() {
		CommonDataSet a = dataSet("a", 0), b = dataSet("b", 0);
		ConcreteCommonParam param = param(a, b);
		param.RemoveDataSetObjByName("a");
		assertEquals(1, param.GetDataObjListCopy().size());
		// This is an identity check, so the remaining entry is b itself.
		assertSame(b, param.GetDataObjListCopy().get(0));
	}

	@Test
	public void changeThroughCopyIsSeenInParam() {
		ConcreteCommonParam param = param(dataSet("a", 0));
		param.GetDataObjListCopy().get(0).DoubleArrayList.add(new double[] { 1 });
		assertEquals(1, param.GetDataObjListCopy().get(0).DoubleArrayList.size());
	}

}
