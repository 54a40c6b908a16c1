/*
 * Turns one imported row of entity data into an Entidade and collects it in the model's entity
 * map, keyed by code. The row first gets a code if it has none. If an entity with that code
 * already exists and the row does not ask to overwrite it, the row is skipped with a warning.
 * Otherwise the document number, phones and postal codes are normalised. The CEPs are resolved
 * through the model, with state and city lookups used when a CEP does not resolve, and the fields
 * are copied onto a new or existing entity. Problems are recorded through addErro and addAviso,
 * and the method keeps going after each of them.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EstadoCivil;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import unico.importacao.TabelaEntidadeMobile;

import unnamed.XorStringDecoderB;

/**
 * Row processor for the entity layout; the model's code counter, entity map and CEP, state and
 * city lookups are reached through getModel().
 */
public class ProcessamentoLayoutEntidadeMobile extends ProcessamentoLayout<TabelaEntidadeMobile> {

	/**
	 * Every validation runs before the entity is filled, and the only early exit is the skip of an
	 * existing entity that is not being overwritten.
	 */
	@Override
	public void processarLayout(Sessao s, TabelaEntidadeMobile tabela, int numeroLinha, boolean forcarInsercao) {

		// Codigo
		if (tabela.getCodigo().isEmpty()) {
			// The code is read before the counter is incremented, so consecutive blank-code rows
			// get successive codes: with the counter at 500, one row gets "500" and the next gets
			// "501".
			tabela.setCodigo(String.valueOf(getModel().getUltimoCodigoEntidade()));
			getModel().incrementaUltimoCodigoEntidade();
		}

		// Runs after the code is assigned, so the progress notice always carries a non-empty code.
		disparaListener(XorStringDecoderB.decode("") + tabela.getCodigo());

		// A null result means no stored entity has this code, and the row will create a new one.
		Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(tabela.getCodigo());

		// The row proceeds when overwriting is requested or nothing is stored yet; an existing
		// entity without the overwrite flag falls to the skip branch.
		if (tabela.getSobrescreverRegistro() || entidade == null) {

			// The map holds rows already processed in this import, so a repeated code records an
			// error. Processing still continues, and the put at the end replaces the earlier
			// entry.
			if (getModel().getEntidades().containsKey(tabela.getCodigo())) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha,
						XorStringDecoderB.decode("") + tabela.getCodigo() + XorStringDecoderB.decode("")));
			}

		} else {
			// The warning detail depends on the raw, unformatted document length; a 14-character
			// value selects the alternative text.
			String cnpjcpf = XorStringDecoderB.decode("") + tabela.getCnpjCpf() + XorStringDecoderB.decode("");
			if (tabela.getCnpjCpf().length() == 14) {
				cnpjcpf = XorStringDecoderB.decode("") + tabela.getCnpjCpf() + XorStringDecoderB.decode("");
			}

			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, cnpjcpf));
			// Returning here leaves the stored entity untouched and adds nothing to the model's
			// map.
			return;
		}

		// These are digits-only copies, and the document type is classified by their length:
		// "123.456.789-09" becomes 11 digits and is treated as a CPF.
		String cnpjcpf = Util.apenasNumeros(tabela.getCnpjCpf());
		String cepEntrega = Util.apenasNumeros(tabela.getCepEntrega());
		String cepCobranca = Util.apenasNumeros(tabela.getCepCobranca());
		String cep = Util.apenasNumeros(tabela.getCep());
		// The person type defaults to FISICA and changes only when the document has 14 digits.
		TipoPessoa tipoPessoa = TipoPessoa.FISICA;
		EstadoCivil estadoCivil = EnumUtils.getPorId(EstadoCivil.class, tabela.getEstadoCivil());

		// The phones are formatted in the row itself because they are copied from the row onto the
		// entity and its delivery contact further down.
		tabela.setTelefone(formatarTelefone(tabela.getTelefone()));
		tabela.setCelular(formatarCelular(tabela.getCelular()));
		tabela.setFax(formatarTelefone(tabela.getFax()));
		tabela.setTelefoneEntrega(formatarTelefone(tabela.getTelefoneEntrega()));
		tabela.setCelularEntrega(formatarCelular(tabela.getCelularEntrega()));
		tabela.setFaxEntrega(formatarTelefone(tabela.getFaxEntrega()));
		// The upper-cased registration is what the validation below and the EntidadeRN call later
		// receive.
		tabela.setInscricaoEstadual(tabela.getInscricaoEstadual().toUpperCase());

		Cep cepNow = null;
		Cep cepEntregaNow = null;
		Cep cepCobrancaNow = null;
		// All three lookups share one try block. If the first throws, the later ones are not
		// attempted and stay null, so the non-empty checks below can add further warnings for
		// them.
		try {
			cepNow = getModel().getCep(s, cep);
			cepEntregaNow = getModel().getCep(s, cepEntrega);
			cepCobrancaNow = getModel().getCep(s, cepCobranca);
		} catch (UnicoMensagemUsuarioException e) {
			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, e.getMessage()));
		}

		// CEP
		if (cepNow == null && !cep.isEmpty()) {
			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0,
					XorStringDecoderB.decode("") + tabela.getCep() + XorStringDecoderB.decode("") + tabela.getCodigo()));
		}

		// CEP de Entrega
		if (cepEntregaNow == null && !cepEntrega.isEmpty()) {
			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")
					+ tabela.getCepEntrega() + XorStringDecoderB.decode("") + tabela.getCodigo()));
		}

		// CEP de Cobranca
		if (cepCobrancaNow == null && !cepCobranca.isEmpty()) {
			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")
					+ tabela.getCepCobranca() + XorStringDecoderB.decode("") + tabela.getCodigo()));
		}

		// A blank neighbourhood is filled from the resolved CEP for the main and delivery
		// addresses only; the billing neighbourhood is taken from the row as given.
		if (tabela.getBairro().isEmpty() && cepNow != null) {
			tabela.setBairro(cepNow.getBairro());
		}
		if (tabela.getBairroEntrega().isEmpty() && cepEntregaNow != null) {
			tabela.setBairroEntrega(cepEntregaNow.getBairro());
		}

		// CNPJ/CPF
		if (cnpjcpf.length() == 14) {
			tipoPessoa = TipoPessoa.JURIDICA;

			if (tabela.getRazaoSocial().isEmpty()) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")));
			}

			try {
				// A failed check only adds a warning, so the row is still imported and the number
				// is still masked below.
				Util.validaCPFCNPJ(1, cnpjcpf);
			} catch (UnicoMensagemUsuarioException e) {
				addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getCnpjCpf()
						+ XorStringDecoderB.decode("") + tabela.getCodigo() + XorStringDecoderB.decode("")));
			}
			// The masked value replaces the raw one in the row, and the entity later copies it
			// from there.
			tabela.setCnpjCpf(formatarString(cnpjcpf, TipoMascara.CNPJ.getId()));

			// The registration is checked only when it is present and the main CEP resolved to a
			// state. Its digits are validated against that state.
			if (!tabela.getInscricaoEstadual().isEmpty() && cepNow != null && !Util.stringNullOrEmpty(cepNow.getEstado())
					&& !tabela.getInscricaoEstadual().equals("")) {
				if (!Util.validaIE(Util.apenasNumeros(tabela.getInscricaoEstadual()), cepNow.getEstado(), true))
					addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")
							+ tabela.getInscricaoEstadual() + XorStringDecoderB.decode("") + tabela.getCodigo() + XorStringDecoderB.decode("")));
			}
		} else if (cnpjcpf.length() == 11) {
			// An individual needs a name where a company needs a corporate name.
			tipoPessoa = TipoPessoa.FISICA;

			if (tabela.getNome().isEmpty()) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")));
			}

			try {
				Util.validaCPFCNPJ(0, cnpjcpf);
			} catch (UnicoMensagemUsuarioException e) {
				addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getCnpjCpf()
						+ XorStringDecoderB.decode("") + tabela.getCodigo() + XorStringDecoderB.decode("")));
			}
			tabela.setCnpjCpf(formatarString(cnpjcpf, TipoMascara.CPF.getId()));
		} else if (cnpjcpf.length() > 0) {
			addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getCnpjCpf()
					+ XorStringDecoderB.decode("") + tabela.getCodigo() + XorStringDecoderB.decode("")));
		} else {
			// With no document at all, a name is still required.
			if (tabela.getNome().isEmpty()) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")));
			}

			if (!cnpjcpf.isEmpty()) {
				tabela.setCnpjCpf(formatarString(cnpjcpf, TipoMascara.CPF.getId()));
			}
		}

		// Tipo
		for (String codigoTipo : tabela.getTipo().split(XorStringDecoderB.decode(""))) {
			// Each piece of the type field is trimmed and then checked in two independent steps,
			// so one piece can record both errors.
			String codigoTipoSemEspacos = codigoTipo.trim().replace("", "");
			if (codigoTipoSemEspacos.equals("")) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")));
			}
			if (!Util.stringExistsIn(codigoTipoSemEspacos, new String[] { "", "", "", XorStringDecoderB.decode(""), "",
					XorStringDecoderB.decode("") })) {
				addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")));
			}
		}

		Long idEstado = null;
		Long idCidade = null;

		// The state and city are looked up only when the CEP did not resolve. The city is searched
		// by its upper-cased name within the resolved state, so an unknown state skips the city
		// lookup.
		if (cepNow == null && !tabela.getEstado().isEmpty()) {

			idEstado = getModel().getIdEstado(tabela.getEstado());

			if (idEstado == null) {
				addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getEstado()
						+ XorStringDecoderB.decode("") + tabela.getCodigo()));
			}

			String cidade = tabela.getCidade().toUpperCase();
			if (!cidade.isEmpty() && idEstado != null) {
				idCidade = getModel().getIdCidade(cidade, idEstado);

				if (idCidade == null) {
					addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + cidade
							+ XorStringDecoderB.decode("") + tabela.getEstado() + XorStringDecoderB.decode("") + tabela.getCodigo()));
				}
			}
		}

		Long idEstadoEntrega = null;
		Long idCidadeEntrega = null;

		// The same fallback is used for the delivery address, driven by its own CEP result.
		if (cepEntregaNow == null && !tabela.getEstadoEntrega().isEmpty()) {

			idEstadoEntrega = getModel().getIdEstado(tabela.getEstadoEntrega());

			if (idEstadoEntrega == null) {
				addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getEstadoEntrega()
						+ XorStringDecoderB.decode("") + tabela.getCodigo()));
			}

			String cidadeEntrga = tabela.getCidadeEntrega().toUpperCase();
			if (!cidadeEntrga.isEmpty() && idEstadoEntrega != null) {
				idCidadeEntrega = getModel().getIdCidade(cidadeEntrga, idEstadoEntrega);

				if (idCidadeEntrega == null) {
					addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + cidadeEntrga
							+ XorStringDecoderB.decode("") + tabela.getEstadoEntrega() + XorStringDecoderB.decode("") + tabela.getCodigo()));
				}
			}
		}

		Long idEstadoCobranca = null;
		Long idCidadeCobranca = null;

		// The same fallback is used for the billing address.
		if (cepCobrancaNow == null && !tabela.getEstadoCobranca().isEmpty()) {
			idEstadoCobranca = getModel().getIdEstado(tabela.getEstadoCobranca());
			if (idEstadoCobranca == null) {
				addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("") + tabela.getEstadoCobranca()
						+ XorStringDecoderB.decode("") + tabela.getCodigo()));
			}

			String cidadeCobranca = tabela.getCidadeCobranca().toUpperCase();
			if (!cidadeCobranca.isEmpty() && idEstadoCobranca != null) {
				idCidadeCobranca = getModel().getIdCidade(cidadeCobranca, idEstadoCobranca);
				if (idCidadeCobranca == null) {
					addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), numeroLinha, 0, XorStringDecoderB.decode("")
							+ cidadeCobranca + XorStringDecoderB.decode("") + tabela.getEstadoCobranca() + XorStringDecoderB.decode("") + tabela.getCodigo()));
				}
			}
		}

		// The code and the ICMS-ST flag are set only on a new entity, so overwriting keeps the
		// stored values. The flag is true only when the DADOS_TRIBUTARIOS feature is active and
		// the row's client field equals 1.
		if (entidade == null) {
			entidade = new Entidade();
			entidade.setCodigo(tabela.getCodigo());
			entidade.setDestacarIcmsSt(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DADOS_TRIBUTARIOS)
					&& tabela.getCliente() == 1);
		}

		entidade.setNome(tabela.getNome());
		entidade.setRazaoSocial(tabela.getRazaoSocial());
		entidade.setCnpjCpf(tabela.getCnpjCpf());
		// The registration is applied through EntidadeRN rather than a plain setter, because the
		// contributor type is set together with it.
		EntidadeRN.getInstance().setInscricaoEstadualTipoContribuinteNovaEntidade(entidade, tabela.getInscricaoEstadual(),	null);
		entidade.setRg(tabela.getRg());
		entidade.setTipoPessoa(tipoPessoa);

		entidade.getEndereco().setCep(formatarString(cep, TipoMascara.CEP.getId()));
		entidade.getEndereco().setNumero(tabela.getNumeroEndereco());
		entidade.getEndereco().setEndereco(tabela.getEndereco());
		entidade.getEndereco().setComplemento(tabela.getComplemento());
		entidade.getEndereco().setBairro(tabela.getBairro());
		// Ids from a resolved CEP take precedence; otherwise the fallback ids are used, and these
		// may be null.
		if (cepNow != null) {
			entidade.getEndereco().setIdCidade(cepNow.getIdCidade());
			entidade.getEndereco().setIdEstado(cepNow.getIdEstado());
		} else {
			entidade.getEndereco().setIdCidade(idCidade);
			entidade.getEndereco().setIdEstado(idEstado);
		}

		// Only the main address falls back to the current branch's state; the delivery and billing
		// state ids may remain null.
		if (entidade.getEndereco().getIdEstado() == null) {
			entidade.getEndereco().setIdEstado(Contexto.getInstance().getFilial().getIdEstado());
		}

		entidade.getEnderecoEntrega().setCep(formatarString(cepEntrega, TipoMascara.CEP.getId()));
		entidade.getEnderecoEntrega().setNumero(tabela.getNumeroEntrega());
		entidade.getEnderecoEntrega().setEndereco(tabela.getEnderecoEntrega());
		entidade.getEnderecoEntrega().setComplemento(tabela.getComplementoEntrega());
		entidade.getEnderecoEntrega().setBairro(tabela.getBairroEntrega());
		if (cepEntregaNow != null) {
			entidade.getEnderecoEntrega().setIdCidade(cepEntregaNow.getIdCidade());
			entidade.getEnderecoEntrega().setIdEstado(cepEntregaNow.getIdEstado());
		} else {
			entidade.getEnderecoEntrega().setIdCidade(idCidadeEntrega);
			entidade.getEnderecoEntrega().setIdEstado(idEstadoEntrega);
		}

		entidade.getEnderecoCobranca().setCep(formatarString(cepCobranca, TipoMascara.CEP.getId()));
		entidade.getEnderecoCobranca().setNumero(tabela.getNumeroCobranca());
		entidade.getEnderecoCobranca().setEndereco(tabela.getEnderecoCobranca());
		entidade.getEnderecoCobranca().setComplemento(tabela.getComplementoCobranca());
		entidade.getEnderecoCobranca().setBairro(tabela.getBairroCobranca());
		if (cepCobrancaNow != null) {
			entidade.getEnderecoCobranca().setIdCidade(cepCobrancaNow.getIdCidade());
			entidade.getEnderecoCobranca().setIdEstado(cepCobrancaNow.getIdEstado());
		} else {
			entidade.getEnderecoCobranca().setIdCidade(idCidadeCobranca);
			entidade.getEnderecoCobranca().setIdEstado(idEstadoCobranca);
		}

		entidade.setLimiteCredito(tabela.getLimiteCredito());

		entidade.setTelefone(tabela.getTelefone());
		entidade.setCelular(tabela.getCelular());
		entidade.setFax(tabela.getFax());
		entidade.setEmail(tabela.getEmail());

		entidade.setNascimento(tabela.getDataNascimento());

		entidade.getContato().setNome(tabela.getNomeContato());
		entidade.getContatoEntrega().setNome(tabela.getContatoEntrega());
		entidade.getContatoEntrega().setTelefone(tabela.getTelefoneEntrega());
		entidade.getContatoEntrega().setCelular(tabela.getCelularEntrega());
		entidade.getContatoEntrega().setFax(tabela.getFaxEntrega());
		entidade.getContatoEntrega().setEmail(tabela.getEmailEntrega());
		entidade.getContatoCobranca().setNome(tabela.getContatoCobranca());

		entidade.setEstadoCivil(estadoCivil);
		entidade.setConjuge(tabela.getConjuge());
		entidade.setPai(tabela.getPai());
		entidade.setMae(tabela.getMae());
		entidade.setProfissao(tabela.getProfissao());
		entidade.setRenda(tabela.getRenda());
		entidade.setObservacao(tabela.getObservacao());

		entidade.setRegistroImportado(true);

		// The registration date is reset to the current date on every import, including when an
		// existing entity is overwritten.
		entidade.setDataCadastro(DataHoraFactory.getData());
		// Only an explicit 1 marks the entity inactive; a null or any other value leaves it
		// active.
		entidade.setInativo(tabela.getInativo() != null && tabela.getInativo() == 1);

		entidade.setExtra1(tabela.getExtra1());
		entidade.setExtra2(tabela.getExtra2());
		entidade.setExtra3(tabela.getExtra3());
		entidade.setExtra4(tabela.getExtra4());
		entidade.setExtra5(tabela.getExtra5());
		entidade.setExtra6(tabela.getExtra6());

		entidade.setCliente(tabela.getCliente());
		entidade.setFornecedor(tabela.getFornecedor());
		entidade.setTransportadora(tabela.getTransportadora());
		entidade.setRepresentante(tabela.getRepresentante());
		entidade.setTecnico(tabela.getTecnico());
		entidade.setFabricante(tabela.getFabricante());
		entidade.setComprador(tabela.getComprador());
		entidade.setMotorista(tabela.getMotorista());
		entidade.setPortador(tabela.getPortador());
		entidade.setEntregador(tabela.getEntregador());
		entidade.setEntregador(tabela.getEntregador());

		// The map is keyed by code, so a later row with the same code replaces this entity.
		getModel().getEntidades().put(entidade.getCodigo(), entidade);
	}
}
