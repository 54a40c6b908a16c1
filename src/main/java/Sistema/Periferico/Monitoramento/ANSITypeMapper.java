/*
 * Registers a JNA converter that turns each Java String argument into native memory holding its
 * ISO-8859-1 bytes followed by a NUL terminator, so native functions receive a C-style single-byte
 * string pointer.
 */
package Sistema.Periferico.Monitoramento;

import com.sun.jna.DefaultTypeMapper;
import com.sun.jna.FromNativeContext;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ToNativeContext;
import com.sun.jna.TypeConverter;

import java.nio.charset.StandardCharsets;

public class ANSITypeMapper extends DefaultTypeMapper {

	public ANSITypeMapper() {
		final TypeConverter converter = new TypeConverter() {
			@Override
			public Object toNative(final Object value, final ToNativeContext context) {
				if (value == null) {
					return null;
				}

				// Characters that ISO-8859-1 cannot represent are replaced by getBytes; the cast
				// assumes the converter is only used for String values.
				final byte[] bytes = ((String) value).getBytes(StandardCharsets.ISO_8859_1);
				// One extra byte holds the terminator: "ação" gives 4 bytes and a 5-byte block.
				final Memory memory = new Memory(bytes.length + 1);
				memory.write(0, bytes, 0, bytes.length);
				memory.setByte(bytes.length, (byte) 0);

				return memory;
			}

			@Override
			public Object fromNative(final Object value, final FromNativeContext context) {
				return null;
			}

			@Override
			public Class<?> nativeType() {
				return Pointer.class;
			}
		};

		addTypeConverter(String.class, converter);
	}

}
