/*
 * Finds every concrete implementation of InterfaceModuloFuncionalidadeDesktop under a package
 * prefix using Reflections, creates one instance of each and caches the list in the singleton.
 * Both get and carregarPatchs load that list on first use, then go through the modules in
 * discovery order.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

import unnamed.XorStringDecoderA;

/**
 * Carrega o módulo de cada programa
 */
public class ProgramaDesktop {

	private static final ProgramaDesktop instance = new ProgramaDesktop();
	
	public static ProgramaDesktop getInstance() {
		return instance;
	}
	
	private List<InterfaceModuloFuncionalidadeDesktop> interfaces;

	private ProgramaDesktop() {}
	
	/**
	 * Returns the first non-null program any module gives for the id, in discovery order, or null
	 * if no module has it.
	 */
	public ChamadaMenu get(final int id) throws UnicoMensagemUsuarioException {
		carregarModuloFuncionalidades();

		for(InterfaceModuloFuncionalidadeDesktop modulo : getInterfaces()) {
			ChamadaMenu programa = modulo.getPrograma(id);
			if(programa != null) {
				return programa;
			}
		}

		return null;
	}

	/**
	 * Only active modules are asked, and each one appends to the same list.
	 */
	public List<PatchModel> carregarPatchs() {
		List<PatchModel> listaPatch = new ArrayList<>();
		for (InterfaceModuloFuncionalidadeDesktop modulo : getInterfaces()) {
			if (modulo.isAtivo()) {
				modulo.carregarPatchs(listaPatch);
			}
		}

		return listaPatch;
	}

	private List<InterfaceModuloFuncionalidadeDesktop> getInterfaces() {
		carregarModuloFuncionalidades();
		return interfaces;
	}

	/**
	 * Synchronized so that concurrent first calls scan only once. A class that fails to
	 * instantiate is logged and dropped, so one broken module does not stop the others from
	 * loading.
	 */
	synchronized void carregarModuloFuncionalidades() {
		if (interfaces == null) {
			interfaces = new Reflections(XorStringDecoderA.decode(""), new Scanner[0]).getSubTypesOf(InterfaceModuloFuncionalidadeDesktop.class)
					.stream().filter(classe -> !classe.isInterface())
					.map(classe -> {
						try {
							return classe.newInstance();
						} catch(Throwable e) {
							UnicoTratamentoExcecao.logar(e);
							return null;
						}
					}).filter(Objects::nonNull)
					.collect(Collectors.toList());
		}
	}

}
