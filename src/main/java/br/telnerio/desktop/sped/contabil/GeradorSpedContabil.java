/*
 * Builds a SPED accounting bookkeeping file from a GeradorSpedContabilModel and returns it packed
 * in a Remessa. gerar runs the steps in a fixed order: each gera method creates register objects
 * (0000, 0007, 0020, I010/I030, I050 with I051/I052, J900/J930) and stores them on the shared
 * model. GeradorSpedContabilMovimentacao then works on that same model, and ArquivoSpedContabil
 * writes the file from it. Missing signatory data found in geraEncerramento is added to the
 * model's exception list instead of being thrown; if that list is not empty, a report of its
 * entries goes into the same Malote as the file. geraIdentificacaoEscrituracao must run before
 * geraTermoAbertura and geraPlanoContas, because both attach their registers to the I010 register
 * it creates.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.Signatario;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.ContaContabilReferencial;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaContabilReferencialCommonRN;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.SignatarioCommonRN;
import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.SpedContabilException;
import br.telnerio.commons.sped.contabil.bloco0.Registro0000;
import br.telnerio.commons.sped.contabil.bloco0.Registro0007;
import br.telnerio.commons.sped.contabil.bloco0.Registro0020;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI010;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI030;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI050;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI051;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI052;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ900;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ930;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class GeradorSpedContabil extends AbstractRemota {

	
    // cache contas acontabeis
    private HashMap<Long,ContaContabil> cacheContasPai = new HashMap<Long, ContaContabil>();
	
	/**
	 * Shared state that every gera method reads and writes. It must be set through setModel before
	 * gerar, otherwise the first getModel() call in geraAbertura dereferences null.
	 */
	private GeradorSpedContabilModel model;

	public GeradorSpedContabilModel getModel() {
		return model;
	}

	public void setModel(GeradorSpedContabilModel modelo) {
		this.model = modelo;
	}
	
	/**
	 * The order of the steps matters: the I010 register must exist before the I030 and I050 steps,
	 * and the file is written only after every register, including the closing J900, is on the
	 * model.
	 */
	public Remessa gerar() throws SpedContabilException, UnicoMensagemUsuarioException {
		
		geraAbertura();
		
		// Registers 0020 (matrix and branch data) are produced only for decentralized bookkeeping;
		// in other modes the model's 0020 list is left as it is.
		if(getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.DESCENTRALIZADA)){
			geraDadosFilialMatriz();
		}
		geraInscricoesCadastrais();
		geraIdentificacaoEscrituracao();
		geraTermoAbertura();
		geraPlanoContas();
		
		// The movement generator receives the same model, so it sees the opening and
		// chart-of-accounts registers built above.
		GeradorSpedContabilMovimentacao geradorMovimentacao = new GeradorSpedContabilMovimentacao(getModel());
		geradorMovimentacao.gerar();
		
		geraEncerramento();
		
		ArquivoSpedContabil arquivoSped = new ArquivoSpedContabil(getModel());
		arquivoSped.gerarArquivo();
		
		Malote malote = new Malote();
		// The exception list is checked only after all steps have run, so the report covers every
		// exception collected up to this point.
		if(this.getModel().getExcecoesArquivo().size()>0) {
			// The exception report is added to the bundle before the bookkeeping file itself.
			malote.inclui(XorStringDecoderA.decode(""), imprimirExcecoesArquivo(getModel().getExcecoesArquivo()));
		}
		malote.inclui(this.getModel().getNomeArquivo(), arquivoSped.getArquivo());
		// The bundle is closed before it is wrapped, so nothing can be added once the Remessa
		// exists.
		malote.fecha();
		
		
		return new Remessa(malote);
	}
	
	/**
	 * Renders the exceptions as a three-column table (register code, register description,
	 * message) with column widths 10, 40 and 70, one row per exception in list order, and returns
	 * the rendered bytes.
	 */
	public byte[] imprimirExcecoesArquivo(List<SpedContabilException> excecoes) throws UnicoMensagemUsuarioException {
		
		// Cria o objeto de viewer
		UViewer viewer = new UViewer(new SaidaRelatorio(1, null), 
				XorStringDecoderA.decode(""), 
				new int[] { 
				10, 40, 70
				});
		
		viewer.inicioRelatorio();

		// Escreve o titulo das colunas
		viewer.inicioTitulo();

		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);

		viewer.fimTitulo();
		
		// Holds the register class of the previous row, so the description is printed only on the
		// first row of a run of consecutive exceptions from the same class. For example, three
		// J930 exceptions in a row show the description once, followed by two blank cells; the
		// same class appearing again later, after a different class, shows it again.
		Class classeAtual = null;
		
		// Escreve linhas de dados
		for(SpedContabilException excecao : excecoes) {
			
			// inicio da linha da tabela
			viewer.inicioLinha();

			// Both texts stay empty when the exception's class lacks the register annotation, so
			// the row still prints with only the message filled.
			String codigoRegistro = "";
			String descricaoRegistro = "";
			
			if(excecao.getClasse().isAnnotationPresent(RegistroSpedContabilAnotacao.class)) {
				codigoRegistro = excecao.getClasse().getAnnotation(RegistroSpedContabilAnotacao.class).registro();
				descricaoRegistro = excecao.getClasse().getAnnotation(RegistroSpedContabilAnotacao.class).descricao();
			}
			
			viewer.escreveColuna(codigoRegistro);
			
			if(classeAtual!=null && classeAtual.equals(excecao.getClasse())){
				viewer.escreveColuna("");
			}else {
				classeAtual = excecao.getClasse();
				viewer.escreveColuna(descricaoRegistro);
			}		
			
			viewer.escreveColuna(excecao.getMessage());
			
			// Final da linha da tabela
			viewer.fimLinha();
		}
		
		viewer.fimRelatorio();
		
		return viewer.getStream();

	}
	
	
	
	/**
	 * Bloco 0
	 * 
	 * 0000 - Abertura
	 */
	public void geraAbertura() {
		// The register is stored on the model before its fields are filled; the model keeps the
		// reference, so the setters below are reflected there.
		Registro0000 registroAbertura = new Registro0000();
		getModel().setRegistro0000(registroAbertura);
		
		registroAbertura.setCnpj(getModel().getEmpresa().getCnpj());

		registroAbertura.setDataFinal(getModel().getDataFinal());
		
		registroAbertura.setDataInicial(getModel().getDataInicial());
		
		registroAbertura.setInscricaoEstadual(getModel().getEmpresa().getInscricaoEstadual());
		
		registroAbertura.setInscricaoMunicipal(getModel().getEmpresa().getInscricaoMunicipal());
		
		registroAbertura.setNome(getModel().getEmpresa().getRazaoSocialCompleta());
		
		
		// State code and IBGE municipality code are left unset when the company has no id or the
		// lookup finds nothing; no error is recorded in either case.
		if(getModel().getEmpresa().getIdEstado() != null) {
			Estado estado = EstadoCommonRN.getInstance().buscarPorId(getModel().getEmpresa().getIdEstado());
			if(estado != null)
				registroAbertura.setUf(estado.getCodigo());
		}
		
		
		if(getModel().getEmpresa().getIdCidade() != null) {
			Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(getModel().getEmpresa().getIdCidade());
			if(cidade != null)
				registroAbertura.setCodigoMunicipio(cidade.getCodigoIBGE());
		}
	}
	
	/**
	 * Bloco 0
	 * 
	 * 0007 - Dados Inscricao Cadastral
	 * 
	 * Se tipo de contabilizacao = Descentralizada:
	 * 		Passa dados de inscricao da propria empresa
	 * Caso contrario:
	 * 		Passa dados das inscriçoes de todas as filiais da empresa
	 */
	public void geraInscricoesCadastrais() {		
		
		// Se é contabilida descentralizada
		if(getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.DESCENTRALIZADA)){
			// Decentralized mode produces a single 0007 for the company itself.
			Registro0007 registroInscricaoCadastral = new Registro0007();
			getModel().getRegistros0007().add(registroInscricaoCadastral);
		
			if(getModel().getEmpresa().getIdEstado() != null) {
				Estado estado = EstadoCommonRN.getInstance().buscarPorId(getModel().getEmpresa().getIdEstado());
				if(estado != null)
					registroInscricaoCadastral.setAdministradora(estado.getCodigo());
			}
			
			if(getModel().getEmpresa().getInscricaoEstadual() != null ) {
				// Only the digits of the state registration are kept, so punctuation is dropped
				// from the inscription number.
				registroInscricaoCadastral.setNumeroInscricao(Util.apenasNumeros(getModel().getEmpresa().getInscricaoEstadual()));
			}
		}else {
			// Other modes produce one 0007 per branch of the company; a null or empty branch list
			// produces no 0007 at all.
			List<Filial> filiais = FilialCommonRN.getInstance().getFiliaisPorEmpresa(getModel().getEmpresa().getIdEmpresa());
			
			if(filiais != null) {
				for(Filial filial : filiais) {
					Registro0007 registroInscricaoCadastral = new Registro0007();
					getModel().getRegistros0007().add(registroInscricaoCadastral);
					
					if(filial.getIdEstado() != null) {
						Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
						if(estado != null)
							registroInscricaoCadastral.setAdministradora(estado.getCodigo());
					}
					
					if(filial.getInscricaoEstadual() != null)
						registroInscricaoCadastral.setNumeroInscricao(Util.apenasNumeros(filial.getInscricaoEstadual()));
				}
			}
		}
		
	}
	
	
	/**
	 * Bloco 0
	 * 
	 * 0020 - Dados Complementares da Matriz / Filiais
	 * 
	 * Se a empresa e filial, passa os dados complementares da matriz;
	 * se e matriz, passa os dados de cada filial.
	 */
	public void geraDadosFilialMatriz() {
		// Se é filial
		if(getModel().getEmpresa().getIndicadorFilial().equals(IndicadorFilial.FILIAL)){
			// When the company is a branch, a single 0020 describing its matrix is produced. The
			// result of buscaMatriz is dereferenced directly, so this path needs a matrix to be
			// found.
			Filial matriz = FilialCommonRN.getInstance().buscaMatriz(getModel().getEmpresa());
			Registro0020 registroMatriz = new Registro0020();
			getModel().getRegistros0020().add(registroMatriz);
			registroMatriz.setCnpj(matriz.getCnpj());
			
			
			// Codigo municipio
			if(getModel().getEmpresa().getIdCidade() != null) {
				Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(matriz.getIdCidade());
				if(cidade != null)
					registroMatriz.setCodigoMunicipio(cidade.getCodigoIBGE());
			}
			
			// The decentralization field takes the matrix's own branch indicator.
			registroMatriz.setDescentralizacao(matriz.getIndicadorFilial());
			registroMatriz.setInscricaoEstadual(matriz.getInscricaoEstadual());
			registroMatriz.setInscricaoMunicipal(matriz.getInscricaoMunicipal());
			registroMatriz.setNumeroIdetificacaoJunta(matriz.getNumeroInscricaoJunta());
			
			if(matriz.getIdEstado() != null) {
				Estado estado = EstadoCommonRN.getInstance().buscarPorId(matriz.getIdEstado());
				if(estado != null)
					registroMatriz.setUf(estado.getCodigo());
			}		
		//Se é matriz (depois feita iteracao com as filiais)
		}else if(getModel().getEmpresa().getIndicadorFilial().equals(IndicadorFilial.MATRIZ)){
			
			// When the company is a matrix, one 0020 is produced per branch. Any other indicator
			// value produces no 0020 registers.
			List<Filial> filiais = FilialCommonRN.getInstance().getFiliaisPorMatriz(getModel().getEmpresa());
			for(Filial filial : filiais) {
				Registro0020 registroFilial = new Registro0020();
				getModel().getRegistros0020().add(registroFilial);

				registroFilial.setCnpj(filial.getCnpj());
				
				// Codigo municipio
				if(getModel().getEmpresa().getIdCidade() != null) {
					Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade());
					if(cidade != null)
						registroFilial.setCodigoMunicipio(cidade.getCodigoIBGE());
				}
				
				registroFilial.setDescentralizacao(filial.getIndicadorFilial());
				registroFilial.setInscricaoEstadual(filial.getInscricaoEstadual());
				registroFilial.setInscricaoMunicipal(filial.getInscricaoMunicipal());
				registroFilial.setNumeroIdetificacaoJunta(filial.getNumeroInscricaoJunta());
				
				if(filial.getIdEstado() != null) {
					Estado estado = EstadoCommonRN.getInstance().buscarPorId(filial.getIdEstado());
					if(estado != null)
						registroFilial.setUf(estado.getCodigo());
				}
			}
		}
	}
	
	
	/**
	 * Bloco I
	 * 
	 * I010 - Identificacao da Escrituracao Contabil
	 */
	public void geraIdentificacaoEscrituracao() {
		RegistroI010 registroIdentEscrituracao = new RegistroI010();
		getModel().setRegistroI010(registroIdentEscrituracao);
		registroIdentEscrituracao.setCodigoVersao(XorStringDecoderA.decode(""));
		// The form of bookkeeping also supplies the book nature used later by the I030 and J900
		// registers.
		registroIdentEscrituracao.setFormaEscrituracao(getModel().getIndicadorFormaEscrituracao());
	}
	
	/**
	 * Bloco I
	 * 
	 * I030 TERMO DE ABERTURA
	 */
	public void geraTermoAbertura() {
		RegistroI030 registroTermoAbertura = new RegistroI030();
		// Attaches to the I010 created by geraIdentificacaoEscrituracao; calling this first fails
		// on a null I010.
		getModel().getRegistroI010().setRegistroI030(registroTermoAbertura);
		registroTermoAbertura.setCnpj(getModel().getEmpresa().getCnpj());
		registroTermoAbertura.setDataArquivamentoAtoConstutivo(getModel().getEmpresa().getDataInscricaoJunta());
		if(getModel().getEmpresa().getIdCidade() != null) {
			Cidade cidade = CidadeCommonRN.getInstance().buscarPorId(getModel().getEmpresa().getIdCidade());
			if(cidade != null)
				registroTermoAbertura.setMunicipio(cidade.getNome());
		}
		// The book nature comes from the same indicator as the I010 form of bookkeeping, keeping
		// I030 and J900 consistent with it.
		registroTermoAbertura.setNaturezaLivro(getModel().getIndicadorFormaEscrituracao().getNaturezaLivro());
		registroTermoAbertura.setNomeEmpresarial(getModel().getEmpresa().getRazaoSocialCompleta());
		registroTermoAbertura.setNumeroIdentificacao(getModel().getEmpresa().getNumeroInscricaoJunta());
		registroTermoAbertura.setNumeroOrdem(getModel().getNumeroOrdemLivroDiario());
	}
	
	
	/**
	 * Bloco I
	 * 
	 * Registro I050: Plano de Conta
	 */
	public void geraPlanoContas() {
		
		// Accounts are those of the company's accounting exercise; each one becomes an I050
		// appended to the I010 in the order the list returns them.
		List<ContaContabil> listaContasContabeis = ContaContabilCommonRN.getInstance().buscaContaPorExercicioContabil(
				this.getModel().getEmpresa().getId(), this.getModel().getExercicio().getId());
					
		if(listaContasContabeis != null) {
			for(ContaContabil conta : listaContasContabeis) {
				RegistroI050 regPlanoConta = new RegistroI050();
				getModel().getRegistroI010().getRegistrosI050().add(regPlanoConta);		
				regPlanoConta.setCodigoConta(conta.getCodigoExtenso());
				ContaContabil contaPai = null;
				if(conta.getIdContaPai() != null){
					// Parent accounts are cached by id for the life of this instance. Sibling
					// accounts reuse one lookup, and buscaNatureza shares the same cache. A parent
					// that is not found is not cached, so it is looked up again next time.
					contaPai = this.cacheContasPai.get(conta.getIdContaPai());
					if(contaPai == null){
						contaPai = ContaContabilCommonRN.getInstance().buscarPorId(conta.getIdContaPai());
						if(contaPai != null)
							cacheContasPai.put(contaPai.getId(), contaPai);
					}
					if(contaPai != null)
						regPlanoConta.setCodigoContaSuperior(contaPai.getCodigoExtenso());
				}

				// An account without its own nature inherits it from the nearest ancestor that has
				// one. For example, account null, parent null and grandparent 01 give the I050 the
				// nature 01.
				if(conta.getNatureza() == null){
					buscaNatureza(contaPai, regPlanoConta);
				}else{
					regPlanoConta.setCodigoNatureza(conta.getNatureza());
				}
			
				// The last-change date falls back to the registration date when the account was
				// never changed.
				regPlanoConta.setDataInclusaoAlteracao(
						conta.getDataUltimaAlteracao() != null ? conta.getDataUltimaAlteracao() : conta.getDataCadastro());
				regPlanoConta.setNivelConta(conta.getNivelConta());
				regPlanoConta.setNomeConta(conta.getDescricao());
				regPlanoConta.setTipoContaContabil(conta.getTipoContaContabil());

				// A referential id of zero is treated the same as none, so no I051 is attached.
				if(conta.getIdContaReferencial()!=null && !conta.getIdContaReferencial().equals(0l)){
					ContaContabilReferencial contaReferencial = ContaContabilReferencialCommonRN.getInstance().buscarPorId(conta.getIdContaReferencial());
					if(contaReferencial != null) {
						RegistroI051 regContaRef = new RegistroI051();
						regContaRef.setCodigoContaReferencial(contaReferencial.getCodigoConta());
						regContaRef.setCodigoInstituicao(contaReferencial.getCodigoInstituicao());
						regPlanoConta.setContaReferencial(regContaRef);
					}
				}

				// The grouping account is looked up from the parent id; an I052 is attached only
				// when one is found.
				ContaContabil contaAglutinadora = ContaContabilCommonRN.getInstance().buscaContaAglutinadora(conta.getIdContaPai());
				if(contaAglutinadora != null) {
					RegistroI052 contaAglutRegistro = new RegistroI052();
					contaAglutRegistro.setCodigoContaAglutinadora(contaAglutinadora.getCodigoExtenso());
					regPlanoConta.setContaAglutinadora(contaAglutRegistro);
				}
			}
		}
	}
	
	/**
	 * Walks up the parent chain recursively until it finds an account with a nature and copies it
	 * to the I050. It stops without setting anything when it reaches a null account or one without
	 * a parent.
	 */
	public void buscaNatureza(ContaContabil conta, RegistroI050 regPlanoConta){
		if(conta != null){
			if(conta.getNatureza() == null){
				if(conta.getIdContaPai() != null) {
					ContaContabil contaPai = null;
					contaPai = this.cacheContasPai.get(conta.getIdContaPai());
					if(contaPai == null){
						contaPai = ContaContabilCommonRN.getInstance().buscarPorId(conta.getIdContaPai());
						if(contaPai != null)
							cacheContasPai.put(contaPai.getId(), contaPai);
					}					
					buscaNatureza(contaPai, regPlanoConta);
				}
			}else{
				regPlanoConta.setCodigoNatureza(conta.getNatureza());
				return;
			}
		}
	}
	
	
	
	/**
	 * Bloco J
	 * 
	 * Registro J900: Encerramento do Livro
	 */
	public void geraEncerramento() {
		// The closing register reuses the period dates, book nature and order number that also
		// feed 0000 and I030.
		RegistroJ900 registroEncerramentoLivro = new RegistroJ900();
		getModel().setRegistroJ900(registroEncerramentoLivro);
		
		registroEncerramentoLivro.setDataInicial(getModel().getDataInicial());
		registroEncerramentoLivro.setDataFinal(getModel().getDataFinal());
		registroEncerramentoLivro.setNaturezaLivro(getModel().getIndicadorFormaEscrituracao().getNaturezaLivro());
		registroEncerramentoLivro.setNomeEmpresarial(getModel().getEmpresa().getRazaoSocialCompleta());
		registroEncerramentoLivro.setNumeroOrdem(getModel().getNumeroOrdemLivroDiario());
		
		/**
		 * Registro J930: Identificacao de Signatarios
		 * Busca dados do contador para compor excecoes
		 */
		RegistroJ930 registroSignatario = new RegistroJ930();
		// The first J930 always describes the accountant and is added even when its data is
		// missing, so the file keeps the record with blank fields.
		registroEncerramentoLivro.getRegistrosJ930().add(registroSignatario);
		
		// The accountant object is dereferenced directly, so the company must have one; only its
		// individual fields are checked for null or empty.
		String nome = getModel().getEmpresa().getContador().getNome();
		String cpf = getModel().getEmpresa().getContador().getCpf();
		String crc = getModel().getEmpresa().getContador().getCrc();
		// This extra text is placed inside each missing-data message below and differs in
		// decentralized mode.
		String complemento = XorStringDecoderA.decode("");
		
		// Verifica complemento para mensagem de erros
		if(getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.DESCENTRALIZADA))
			complemento = XorStringDecoderA.decode("");
		
		
		// Nome do contador
		if(nome == null || nome.isEmpty()){
			// Missing data is recorded as an exception on the model rather than thrown. Generation
			// continues, and gerar later ships the report alongside the file.
			getModel().getExcecoesArquivo().add(
					new SpedContabilException(
							XorStringDecoderA.decode(""), 
							RegistroJ930.class, 
							XorStringDecoderA.decode("") + complemento + XorStringDecoderA.decode("")));
		}
		
		// CPF
		if(cpf == null || cpf.isEmpty()){
			getModel().getExcecoesArquivo().add(
					new SpedContabilException(
							XorStringDecoderA.decode(""), 
							RegistroJ930.class, 
							XorStringDecoderA.decode("") + complemento + XorStringDecoderA.decode("")));
		}else{
			 // Only the digits of the CPF are kept, and only when it is present; a missing CPF
			 // stays null or empty in the register.
			 cpf = Util.apenasNumeros(cpf);
		}
		
		
		// CRC
		if(crc == null || crc.isEmpty()){
			getModel().getExcecoesArquivo().add(
					new SpedContabilException(
							XorStringDecoderA.decode(""), 
							RegistroJ930.class, 
							XorStringDecoderA.decode("") + complemento + XorStringDecoderA.decode("")));
		}
		
		// Values are set whether or not they were validated, so a missing name, CPF or CRC reaches
		// the register as null or empty.
		registroSignatario.setCpf(cpf);
		registroSignatario.setCrcContabilista(crc);
		registroSignatario.setNomeSignatario(nome);
		registroSignatario.setSignatario(IdentificacaoSignatario.CONTADOR);
		
		/**
		 * Registro J930: Identificacao de Signatarios
		 * Busca dados complementares dos signatarios
		 */
		List<Signatario> signatarios = SignatarioCommonRN.getInstance().buscaPorIdFilial(getModel().getEmpresa().getId());
		if(signatarios == null || signatarios.size() <= 0) {
			getModel().getExcecoesArquivo().add(
					new SpedContabilException(
							XorStringDecoderA.decode(""), 
							RegistroJ930.class, 
							XorStringDecoderA.decode("") + complemento + XorStringDecoderA.decode("")));
		}else{
			// Each signatory adds one J930 after the accountant's, with the CPF reduced to digits;
			// no CRC is set on these records.
			for(Signatario signatario : signatarios){
				RegistroJ930 registSignatario = new RegistroJ930();
				registSignatario.setCpf(Util.apenasNumeros(signatario.getCpf()));
				registSignatario.setNomeSignatario(signatario.getNome());
				registSignatario.setSignatario(signatario.getIdentificacaoSignatario());
				registroEncerramentoLivro.getRegistrosJ930().add(registSignatario);
			}
		}
			
	}
	

}
