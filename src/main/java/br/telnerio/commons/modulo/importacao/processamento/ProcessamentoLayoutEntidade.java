/*
 * Turns one parsed import row into an Entidade and stores it in the model's map under its code,
 * recording problems as errors or warnings instead of throwing. A code is settled first, generated
 * from the model's counter when the row leaves it blank and is not the first row. The row is then
 * matched against stored records by code, then by CPF/CNPJ. Phones, documents and CEPs are
 * normalised, the three CEPs are looked up through the model, and state and city ids are found by
 * name only when a CEP lookup gave nothing. The layout is changed in place before its values are
 * copied, so the entity receives the formatted values.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.importacao.UnicoImportacaoException;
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

import unico.importacao.TabelaEntidade;

import unnamed.XorStringDecoderB;

public class ProcessamentoLayoutEntidade extends ProcessamentoLayout<TabelaEntidade>
{

	/**
	 * Called once per row, and the row number goes into every message. Only two cases return
	 * early: a blank code on the first row, and an existing match when overwriting is off. Every
	 * other problem is recorded with addErro or addAviso and processing continues, so the entity
	 * still reaches the model after errors were logged.
	 */
	@Override
	public void processarLayout(Sessao sessao, TabelaEntidade layout, int linha,
			boolean primeiraLinha)
	{
		// Read again further down to flip some checks. The missing-name error for rows without a
		// document, and the validation of the tipo column, both run only when this is false.
		boolean obrigatorio = primeiraLinha;
		if (Util.stringNullOrEmpty(layout.getCodigo()))
		{
			if (obrigatorio)
			{
				this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
						XorStringDecoderB.decode("")));
				return;
			}
			// Reads the counter and then increments it, so consecutive blank-code rows get
			// successive codes. For example, a counter of 120 yields code "120" and leaves 121 for
			// the next row; incrementing first would skip a value.
			layout.setCodigo(String.valueOf(getModel().getUltimoCodigoEntidade()));
			getModel().incrementaUltimoCodigoEntidade();
		}
		// Fired after the code is settled, so generated codes are reported to the listener as
		// well.
		disparaListener(XorStringDecoderB.decode("") + layout.getCodigo());
		Entidade entidade = null;

		// Looks up by code first. The CPF/CNPJ lookup runs only when no code match exists and a
		// document was given, and the document is formatted first so it is compared in stored
		// form.
		entidade = EntidadeRN.getInstance().buscarPorCodigo(layout.getCodigo());
		if (entidade == null && !Util.stringNullOrEmpty(layout.getCnpjCpf()))
		{
			entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(Util.formataCpfCnpj(layout.getCnpjCpf()));
		}
		// When overwriting is allowed, a found entity is reused and its fields are overwritten
		// below; otherwise the row is skipped with a warning.
		if (!isSobrescreverRegistros())
		{
			if (entidade != null)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
						XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
				return;
			}
		}
		// A code already seen in this import adds an error but does not stop the row, and the put
		// at the end replaces the earlier entry under the same key.
		if (getModel().getEntidades().containsKey(layout.getCodigo()))
		{
			this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
					XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
		}
		// Avaliando os dados obrigatórios
		String cnpjCpf = Util.apenasNumeros(layout.getCnpjCpf());
		// The document and the CEPs are reduced to digits. The digit count of cnpjCpf later picks
		// the branch and the person type, and an empty CEP string suppresses its not-found
		// warning.
		String cepEntrega = Util.apenasNumeros(layout.getCepEntrega());
		String cepCobranca = Util.apenasNumeros(layout.getCepCobranca());
		String cep = Util.apenasNumeros(layout.getCep());
		// The tipoPessoa column can replace this default when it is a single character mapping to
		// a non-null enum. The document length overrides both: 14 digits gives JURIDICA and 11
		// gives FISICA, so the column decides only for other lengths or an empty document.
		TipoPessoa tipoPessoa = TipoPessoa.FISICA; // padrão para cpf

		if (!Util.stringNullOrEmpty(layout.getTipoPessoa()))
		{
			if (layout.getTipoPessoa().length() == 1 && "".contains(layout.getTipoPessoa()))
			{
				TipoPessoa temp = EnumUtils.getPorId(TipoPessoa.class, Integer.valueOf(layout.getTipoPessoa()));
				if (temp != null)
				{
					tipoPessoa = temp;
				}
			}

		}

		// May be null when the id matches nothing; it is copied unchanged to the entity further
		// down.
		EstadoCivil estadoCivil = EnumUtils.getPorId(EstadoCivil.class, layout.getEstadoCivil());

		// Filtrando os telefones
		layout.setTelefone(formatarTelefone(layout.getTelefone()));
		// Each phone field is passed through formatarTelefone and written back to the layout, so
		// the entity and its contacts get the formatted values.
		layout.setCelular(formatarTelefone(layout.getCelular()));
		layout.setFax(formatarTelefone(layout.getFax()));
		layout.setTelefoneEntrega(formatarTelefone(layout.getTelefoneEntrega()));
		layout.setCelularEntrega(formatarTelefone(layout.getCelularEntrega()));
		layout.setFaxEntrega(formatarTelefone(layout.getFaxEntrega()));
		layout.setTelefoneCobranca(formatarTelefone(layout.getTelefoneCobranca()));
		layout.setCelularCobranca(formatarTelefone(layout.getCelularCobranca()));
		if (!Util.stringNullOrEmpty(layout.getInscricaoEstadual()))
		{
			// Upper-cased before both the IE validation and the hand-off to EntidadeRN.
			layout.setInscricaoEstadual(layout.getInscricaoEstadual().toUpperCase());
		}
		// Validando os CEPs e atualizando os dados
		Cep objCep = null;
		Cep objcepEntrega = null;
		Cep objCepCobranca = null;
		// All three lookups share one try. If an earlier lookup throws, the later ones are not
		// attempted and stay null, and one warning carries the exception message. The not-found
		// checks below then warn again for each non-empty CEP whose object is still null.
		try
		{
			objCep = getModel().getCep(sessao, cep);
			objcepEntrega = getModel().getCep(sessao, cepEntrega);
			objCepCobranca = getModel().getCep(sessao, cepCobranca);
		}
		catch (UnicoMensagemUsuarioException e)
		{
			this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0, e.getMessage()));
		}
		// Warns only when a CEP was actually given; an empty CEP with a null result stays silent.
		if (objCep == null && !cep.isEmpty())
		{
			this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
					XorStringDecoderB.decode("") + layout.getCep() + XorStringDecoderB.decode("") + layout.getCodigo()));
		}
		if (objcepEntrega == null && !cepEntrega.isEmpty())
		{
			this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
					XorStringDecoderB.decode("") + layout.getCepEntrega() + XorStringDecoderB.decode("") + layout.getCodigo()));
		}
		if (objCepCobranca == null && !cepCobranca.isEmpty())
		{
			this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
					XorStringDecoderB.decode("") + layout.getCepCobranca() + XorStringDecoderB.decode("") + layout.getCodigo()));
		}
		if (Util.stringNullOrEmpty(layout.getBairro()))
		{
			if (objCep != null)
			{
				// The neighbourhood is filled from the CEP only when the row left it blank, and it
				// is cut to 50 characters; a 60-character name keeps its first 50.
				layout.setBairro(extrairTexto(objCep.getBairro(), 50));
			}
		}
		if (Util.stringNullOrEmpty(layout.getBairroEntrega()))
		{
			if (objcepEntrega != null)
			{
				layout.setBairroEntrega(extrairTexto(objcepEntrega.getBairro(), 50));
			}
		}
		if (Util.stringNullOrEmpty(layout.getBairroCobranca()))
		{
			if (objCepCobranca != null)
			{
				layout.setBairroCobranca(extrairTexto(objCepCobranca.getBairro(), 50));
			}
		}
		// Branches on digit count. With 14 digits the value is masked as a CNPJ and with 11 as a
		// CPF. Any other non-zero length only warns and keeps the value as typed. Zero applies the
		// CPF mask to the empty string.
		if (cnpjCpf.length() == 14) // CNPJ
		{
			tipoPessoa = TipoPessoa.JURIDICA;
			// A missing company name is an error, but the row is still built.
			if (Util.stringNullOrEmpty(layout.getRazaoSocial()))
			{
				this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("")));

			}

			// A failed validation is only a warning; the number is still masked and saved.
			try
			{
				Util.validaCPFCNPJ(1, cnpjCpf);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("") + layout.getCnpjCpf() + XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
			}
			layout.setCnpjCpf(Util.formatarString(cnpjCpf, TipoMascara.CNPJ.getId()));
			// The IE is checked only on CNPJ rows whose main CEP resolved to a state, because
			// validaIE receives that state together with the digits-only IE.
			if (!Util.stringNullOrEmpty(layout.getInscricaoEstadual()) && objCep != null)
			{
				if (!Util.stringNullOrEmpty(objCep.getEstado()))
				{
					if (!layout.getInscricaoEstadual().equals(""))
					{
						if (!Util.validaIE(Util.apenasNumeros(layout.getInscricaoEstadual()),
								objCep.getEstado(), true))
						{
							this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
									XorStringDecoderB.decode("") + layout.getInscricaoEstadual() + XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
						}
					}
				}
			}
		}
		else if (cnpjCpf.length() == 11) // CPF
		{
			tipoPessoa = TipoPessoa.FISICA;
			if (layout.getNome().isEmpty())
			{
				this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("")));
			}
			try
			{
				Util.validaCPFCNPJ(0, cnpjCpf);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("") + layout.getCnpjCpf() + XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
			}
			layout.setCnpjCpf(Util.formatarString(cnpjCpf, TipoMascara.CPF.getId()));
		}
		else if (cnpjCpf.length() > 0)
		{
			this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
					XorStringDecoderB.decode("") + layout.getCnpjCpf() + XorStringDecoderB.decode("") + layout.getCodigo() + XorStringDecoderB.decode("")));
		}
		else
		{
			// With no document, a missing name is an error only on rows after the first.
			if (Util.stringNullOrEmpty(layout.getNome()))
			{
				if (!obrigatorio)
				{
					this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
							XorStringDecoderB.decode("")));
				}
			}
			layout.setCnpjCpf(Util.formatarString(cnpjCpf, TipoMascara.CPF.getId()));
		}
		// On rows after the first, each token of the tipo column is checked. An empty token adds
		// an error, and so does a token outside the accepted list. The marking loop below ignores
		// unknown tokens, so the entity is built either way.
		if (!obrigatorio)
		{
			// Cada tipo informado deve estar preenchido e ser um dos tipos aceitos
			for (String tipo : layout.getTipo().split(XorStringDecoderB.decode("")))
			{
				if (tipo.trim().replace("", "").equals(""))
				{
					this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
							XorStringDecoderB.decode("")));
				}
				if (!Util.stringExistsIn(tipo.trim().replace("", ""), new String[] { "", "",
						"", XorStringDecoderB.decode(""), "", XorStringDecoderB.decode("") }))
				{
					this.addErro(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
							XorStringDecoderB.decode("")));
				}

			}
		}

		Long idEstado = null;
		Long idCidade = null;
		// Resolves ids by name only when the main CEP gave no result and a state was given. The
		// city, upper-cased, is searched only once the state id is known, and each miss adds a
		// warning.
		if (objCep == null && !Util.stringNullOrEmpty(layout.getEstado()))
		{
			idEstado = getModel().getIdEstado(layout.getEstado());
			if (idEstado == null)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("") + layout.getEstado() + XorStringDecoderB.decode("") + layout.getCodigo()));

			}

			String cidadeTemp = layout.getCidade().toUpperCase();
			if (!cidadeTemp.isEmpty())
			{
				if (idEstado != null)
				{
					idCidade = getModel().getIdCidade(cidadeTemp, idEstado);
					if (idCidade == null)
					{
						this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
								XorStringDecoderB.decode("") + cidadeTemp + XorStringDecoderB.decode("") + layout.getEstado() + XorStringDecoderB.decode("") + layout.getCodigo()));
					}
				}
			}

		}

		Long idEstadoEntrega = null;
		Long idCidadeEntrega = null;
		// The same fallback for the delivery address, keyed on its own CEP result.
		if (objcepEntrega == null && !Util.stringNullOrEmpty(layout.getEstadoEntrega()))
		{
			idEstadoEntrega = getModel().getIdEstado(layout.getEstadoEntrega());
			if (idEstadoEntrega == null)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("") + layout.getEstadoEntrega() + XorStringDecoderB.decode("") + layout.getCodigo()));

			}

			String cidadeTemp = layout.getCidadeEntrega().toUpperCase();
			if (!cidadeTemp.isEmpty())
			{
				if (idEstadoEntrega != null)
				{
					idCidadeEntrega = getModel().getIdCidade(cidadeTemp, idEstadoEntrega);
					if (idCidadeEntrega == null)
					{
						this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
								XorStringDecoderB.decode("") + cidadeTemp + XorStringDecoderB.decode("") + layout.getEstadoEntrega() + XorStringDecoderB.decode("") + layout.getCodigo()));
					}
				}
			}

		}

		Long idEstadoCobranca = null;
		Long idCidadeCobranca = null;
		// The same fallback for the billing address.
		if (objCepCobranca == null && !Util.stringNullOrEmpty(layout.getEstadoCobranca()))
		{
			idEstadoCobranca = getModel().getIdEstado(layout.getEstadoCobranca());
			if (idEstadoCobranca == null)
			{
				this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
						XorStringDecoderB.decode("") + layout.getEstadoCobranca() + XorStringDecoderB.decode("") + layout.getCodigo()));

			}

			String cidadeTemp = layout.getCidadeCobranca().toUpperCase();
			if (!cidadeTemp.isEmpty())
			{
				if (idEstadoCobranca != null)
				{
					idCidadeCobranca = getModel().getIdCidade(cidadeTemp, idEstadoCobranca);
					if (idCidadeCobranca == null)
					{
						this.addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, 0,
								XorStringDecoderB.decode("") + cidadeTemp + XorStringDecoderB.decode("") + layout.getEstadoCobranca() + XorStringDecoderB.decode("") + layout.getCodigo()));
					}
				}
			}

		}
		// Avaliando a operacao desejada e setando os dados correspondentes
		if (entidade == null)
		{
			// Only a new entity takes the row's code; a matched entity keeps the code it already
			// has.
			entidade = new Entidade();
			entidade.setCodigo(layout.getCodigo());
		}
		entidade.setNome(layout.getNome());
		entidade.setRazaoSocial(layout.getRazaoSocial());
		entidade.setCnpjCpf(layout.getCnpjCpf());
		// The IE goes through EntidadeRN rather than a plain setter, with null as the third
		// argument.
		EntidadeRN.getInstance().setInscricaoEstadualTipoContribuinteNovaEntidade(entidade,
				layout.getInscricaoEstadual(), null);
		entidade.setRg(layout.getRg());
		entidade.setTipoPessoa(tipoPessoa);
		if (!Util.stringNullOrEmpty(layout.getUsuario()))
		{
			// A non-numeric value makes Long.valueOf throw NumberFormatException, which is not
			// caught here.
			entidade.setIdUsuarioVendedor(Long.valueOf(layout.getUsuario()));
		}
		// The main CEP is always written, even when empty, while the delivery and billing CEPs are
		// written only when given.
		entidade.getEndereco().setCep(Util.formatarString(cep, TipoMascara.CEP.getId()));
		entidade.getEndereco().setNumero(layout.getNumeroEndereco());
		entidade.getEndereco().setEndereco(layout.getEndereco());
		entidade.getEndereco().setComplemento(layout.getComplemento());
		entidade.getEndereco().setBairro(layout.getBairro());

		// Ids from the CEP take precedence; otherwise the name-resolved ids are used, and these
		// may be null.
		if (objCep != null)
		{
			entidade.getEndereco().setIdCidade(objCep.getIdCidade());
			entidade.getEndereco().setIdEstado(objCep.getIdEstado());
		}
		else
		{
			entidade.getEndereco().setIdCidade(idCidade);
			entidade.getEndereco().setIdEstado(idEstado);
		}
		// Only the main address falls back to the current filial's state when no state was found.
		if (entidade.getEndereco().getIdEstado() == null)
		{
			entidade.getEndereco().setIdEstado(Contexto.getInstance().getFilial().getIdEstado());
		}

		// endereco de entrega
		if (!Util.stringNullOrEmpty(cepEntrega))
		{
			entidade.getEnderecoEntrega().setCep(Util.formatarString(cepEntrega, TipoMascara.CEP.getId()));
		}
		entidade.getEnderecoEntrega().setNumero(layout.getNumeroEntrega());
		entidade.getEnderecoEntrega().setEndereco(layout.getEnderecoEntrega());
		entidade.getEnderecoEntrega().setComplemento(layout.getComplementoEntrega());
		entidade.getEnderecoEntrega().setBairro(layout.getBairroEntrega());
		if (objcepEntrega != null)
		{
			entidade.getEnderecoEntrega().setIdCidade(objcepEntrega.getIdCidade());
			entidade.getEnderecoEntrega().setIdEstado(objcepEntrega.getIdEstado());
		}
		else
		{
			entidade.getEnderecoEntrega().setIdCidade(idCidadeEntrega);
			entidade.getEnderecoEntrega().setIdEstado(idEstadoEntrega);
		}

		// endereco de cobranca
		if (!Util.stringNullOrEmpty(cepCobranca))
		{
			entidade.getEnderecoCobranca().setCep(Util.formatarString(cepCobranca, TipoMascara.CEP.getId()));
		}
		entidade.getEnderecoCobranca().setNumero(layout.getNumeroCobranca());
		entidade.getEnderecoCobranca().setEndereco(layout.getEnderecoCobranca());
		entidade.getEnderecoCobranca().setComplemento(layout.getComplementoCobranca());
		entidade.getEnderecoCobranca().setBairro(layout.getBairroCobranca());
		if (objCepCobranca != null)
		{
			entidade.getEnderecoCobranca().setIdCidade(objCepCobranca.getIdCidade());
			entidade.getEnderecoCobranca().setIdEstado(objCepCobranca.getIdEstado());
		}
		else
		{
			entidade.getEnderecoCobranca().setIdCidade(idCidadeCobranca);
			entidade.getEnderecoCobranca().setIdEstado(idEstadoCobranca);
		}
		entidade.setLimiteCredito(layout.getLimiteCredito());

		entidade.setTelefone(layout.getTelefone());
		entidade.setCelular(layout.getCelular());
		entidade.setFax(layout.getFax());
		entidade.setEmail(layout.getEmail());
		entidade.setNascimento(layout.getDataNascimento());
		entidade.getContato().setNome(layout.getNomeContato());
		entidade.getContatoEntrega().setNome(layout.getContatoEntrega());
		entidade.getContatoEntrega().setTelefone(layout.getTelefoneEntrega());
		entidade.getContatoEntrega().setCelular(layout.getCelularEntrega());
		entidade.getContatoEntrega().setFax(layout.getFaxEntrega());
		entidade.getContatoEntrega().setEmail(layout.getEmailEntrega());
		entidade.getContatoCobranca().setNome(layout.getContatoCobranca());
		entidade.getContatoCobranca().setTelefone(layout.getTelefoneCobranca());
		entidade.getContatoCobranca().setCelular(layout.getCelularCobranca());
		entidade.getContatoCobranca().setEmail(layout.getEmailCobranca());
		entidade.setEstadoCivil(estadoCivil);
		entidade.setConjuge(layout.getConjuge());
		entidade.setPai(layout.getPai());
		entidade.setMae(layout.getMae());
		entidade.setProfissao(layout.getProfissao());
		entidade.setRenda(layout.getRenda());
		entidade.setObservacao(layout.getObservacao());

		entidade.setRegistroImportado(true);
		entidade.setDataCadastro(DataHoraFactory.getData());

		// The entity is inactive only when the column is exactly 1; null or any other number
		// leaves it active.
		entidade.setInativo(layout.getInativo() != null && layout.getInativo() == 1);

		entidade.setExtra1(layout.getExtra1());
		entidade.setExtra2(layout.getExtra2());
		entidade.setExtra3(layout.getExtra3());
		entidade.setExtra4(layout.getExtra4());
		entidade.setExtra5(layout.getExtra5());
		entidade.setExtra6(layout.getExtra6());
		// These five flags are reset before marking, so an overwritten entity loses any of these
		// roles not listed in this row.
		entidade.setCliente(0);
		entidade.setFornecedor(0);
		entidade.setTransportadora(0);
		entidade.setRepresentante(0);
		entidade.setTecnico(0);

		// Marca cada papel informado no campo de tipo
		for (String tipo : layout.getTipo().split(XorStringDecoderB.decode("")))
		{
			// Each token is cleaned the same way as in the validation loop. Only the first
			// matching branch sets a flag, so a repeated token sets it once.
			tipo = tipo.trim().replace("", "");
			if (tipo.equals(""))
			{
				entidade.setCliente(1);
			}
			else if (tipo.equals(""))
			{
				entidade.setFornecedor(1);
			}
			else if (tipo.equals(""))
			{
				entidade.setTransportadora(1);
			}
			else if (tipo.equals(XorStringDecoderB.decode("")))
			{
				entidade.setRepresentante(1);
			}
			else if (tipo.equals(""))
			{
				entidade.setTecnico(1);
			}
			else if (tipo.equals(XorStringDecoderB.decode("")))
			{
				entidade.setFabricante(1);
			}

		}
		// Keyed by the entity's own code; an entry already stored under that key is replaced.
		getModel().getEntidades().put(entidade.getCodigo(),entidade);
	}

	/**
	 * Returns null and any string within the limit unchanged. Longer strings are truncated, so
	 * with a limit of 50 a 55-character text keeps characters 0 to 49.
	 */
	private String extrairTexto(String texto, int tamanhoMaximo)
	{
		if (texto != null && texto.length() > tamanhoMaximo)
		{
			return texto.substring(0, tamanhoMaximo);
		}
		return texto;
	}

}
