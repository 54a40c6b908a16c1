/*
 * Process-wide cache that holds one instance per business-rule class, keyed by its Class object.
 * Each instance is created by reflection through the class's no-argument constructor the first
 * time it is asked for. After that, every getInstance in these rules returns the same object.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoException;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.XorStringDecoderB;

/**
 * Guarda uma instância de cada regra de negócio, criada na primeira vez em que é
 * pedida.
 */
public class PoolRegraNegocio {

	private static final PoolRegraNegocio INSTANCE = new PoolRegraNegocio();

	private final Map<Class<?>, Object> regras = new ConcurrentHashMap<>();

	private PoolRegraNegocio() {
	}

	public static PoolRegraNegocio getInstance() {
		return INSTANCE;
	}

	@SuppressWarnings("unchecked")
	public <T> T getRegraNegocio(Class<T> classe) {
		Object regra = regras.get(classe);
		if (regra == null) {
			// Hits are read from the ConcurrentHashMap without a lock. Only a miss takes the lock
			// and checks again, so two threads asking at the same moment create the class only
			// once.
			synchronized (this) {
				regra = regras.get(classe);
				if (regra == null) {
					regra = criar(classe);
					regras.put(classe, regra);
				}
			}
		}
		return (T) regra;
	}

	private static Object criar(Class<?> classe) {
		try {
			Constructor<?> construtor = classe.getDeclaredConstructor();
			// setAccessible lets a private no-argument constructor be used. A class without one,
			// or whose constructor throws, ends in a UnicoException wrapping the reflective error,
			// and nothing is cached for it.
			construtor.setAccessible(true);
			return construtor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new UnicoException(XorStringDecoderB.decode(""), e);
		}
	}

}
