/*
 * Writes a beans.xml under target, points the BeanMapping.root property at that folder through
 * PropertyManager, and checks BeanMappingLoader. It returns one cached constructor per file name,
 * creates a new instance on each getBean, gives null for unknown IDs, and still returns a
 * constructor for a file that does not exist.
 */
package tcc.utils.obj.ioc;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import tcc.utils.property.PropertyManager;

public class BeanMappingLoaderTest {

	@Test
	public void beanById() throws Exception {
		File root = new File("target/bean-mapping");
		root.mkdirs();
		Files.write(new File(root, "beans.xml").toPath(),
				"<beans><group><bean id=\"list\" class=\"java.util.ArrayList\"/></group></beans>".getBytes("UTF-8"));
		PropertyManager.loadProperties(new ByteArrayInputStream(("BeanMapping.root=" + root.getPath()).getBytes("UTF-8")));

		ClassConstructor beans = BeanMappingLoader.getConstructor("beans.xml");
		assertTrue(beans.getBean("list") instanceof java.util.ArrayList);
		// Two calls give two different ArrayLists, so beans are not shared.
		assertNotSame(beans.getBean("list"), beans.getBean("list"));
		assertNull(beans.getBean("missing"));
		assertSame(beans, BeanMappingLoader.getConstructor("beans.xml"));
		// A missing file still yields a non-null constructor, and that constructor finds no beans.
		assertNull(BeanMappingLoader.getConstructor("absent.xml").getBean("list"));
	}
}
