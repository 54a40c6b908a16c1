/*
 * Holds the database's control state and gives the rest of the system typed access to it: backup
 * dates and sizes, one-time maintenance flags, counters, timestamps and server-role switches. Most
 * readers fetch a row through buscar() or the first element of buscarLista() and fall back to
 * false, 0 or null when none exists. Most writers load every row from the DAO, set one field on
 * each and save it through the inherited alterar with the caller's session, so all rows end up
 * holding the same value. Many other members only forward to ControleDAO. A few methods run
 * data-repair jobs that open a transaction, change data owned by other modules and commit at the
 * end.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ControleDAO;
import br.telnerio.commons.domain.pojo.Controle;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.enuns.NivelPoliticaSeguranca;
import br.telnerio.commons.domain.pojo.enuns.TipoTratamentoErroAtualizacao;
import br.telnerio.commons.domain.pojo.enuns.TypeIpAccess;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ControleRN extends AbstractRegraNegocio<Controle, ControleDAO> {

    /**
     * Created eagerly and returned by getInstance; the constructor stays public, so other
     * instances, each with its own ControleDAO and its own controleBackup, can still be made.
     */
    private static final ControleRN	instance	= new ControleRN();
    /**
     * Kept only in memory on this instance; nothing in this class reads it or saves it to the
     * table.
     */
    private Controle				controleBackup;

    public ControleRN() {
	super(new ControleDAO());
    }

    public static ControleRN getInstance() {
	return instance;
    }

    public Controle getControleBackup() {
	return controleBackup;
    }

    public void setControleBackup(Controle controleBackup) {
	this.controleBackup = controleBackup;
    }

    public LocalDateTime buscaDataUltimoBackup() {
	return getDao().buscaDataUltimoBackup();
    }

    public void setUsuarioAdminViuContratoPLUS(Sessao sessao, boolean ativo) {
	getDao().setUsuarioAdminViuContratoPLUS(sessao, ativo);
    }

    /**
     * Numero do ponto deste banco na rede do concentrador, gravado no registro de controle (0 sem concentrador).
     */
    public Long buscaNumeroPontoConcentrador() {
	Controle controle = getRegistroControle();
	return controle != null && controle.getNumeroPontoConcentrador() != null ? controle.getNumeroPontoConcentrador() : 0L;
    }

    /**
     * Data a partir da qual este banco passou a alimentar o concentrador, gravada no registro de controle.
     */
    public LocalDate buscaDataInicioConcentrador() {
	Controle controle = getRegistroControle();
	// A missing row and an unset date look the same to the caller: both give null.
	return controle != null ? controle.getDataInicioConcentrador() : null;
    }

    /**
     * Goes through the inherited buscarLista and returns its first element, or null when the list
     * is empty, whereas buscar() asks the DAO directly.
     */
    public Controle getRegistroControle() {
	Iterator<Controle> iterator = buscarLista().iterator();
	if (iterator.hasNext()) {
	    return iterator.next();
	} else {
	    return null;
	}
    }

    public void atualizaMensagensPLUS(Sessao sessao, String data, String msg1, String msg2) {
	getDao().atualizaMensagensPLUS(sessao, data, msg1, msg2);
    }

    public void setUltimaChamadaWsIsItOk(Sessao sessao, LocalDate data) {
	getDao().setUltimaChamadaWsIsItOk(sessao, data);
    }

    public void setIdUsuarioDataAceitePLUS(Sessao sessao, Long idUsuario, LocalDateTime dataAceite) {
	getDao().setIdUsuarioDataAceitePLUS(sessao, idUsuario, dataAceite);
    }

    public void zeraUltimoCodigoOrdemServico(Sessao sessao) {
	getDao().zeraUltimoCodigoOrdemServico(sessao);
    }

    public Long getUltimoCodigoOrdemServico() {
	return getDao().getUltimoCodigoOrdemServico();
    }

    public void alterarUltimosCodigoDocumento(Sessao sessao, Long ultimoCodigoDocumento) {
	getDao().alterarUltimosCodigoDocumento(sessao, ultimoCodigoDocumento);
    }

    /**
     * Sets the date and only the first size slot on every row; the second slot, used when
     * atualizaTamanhoUltimoBackup gets any backup other than 1, is left as it was. With no rows
     * nothing is saved and no error is raised.
     */
    public void atualizaDataUltimoBackup(Sessao sessao, Long tamanho, LocalDateTime data) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setDataUltimoBackup(data);
	    controle.setTamanhoUltimoBackup(tamanho);
	    // Rows are saved one by one through alterar, which receives the caller's session.
	    this.alterar(controle, sessao);
	}
    }

    public void atualizandoRecursosExternos(Sessao sessao, boolean atualizandoRecursosExternos) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setAtualizandoRecursosExternos(atualizandoRecursosExternos);
	    this.alterar(controle, sessao);
	}
    }

    /**
     * Direct DAO lookup that most boolean and value readers below depend on.
     */
    public Controle buscar() {
	return getDao().buscar();
    }

    /**
     * Returns true only when a row exists and its populouEan flag is set; any other case returns
     * false.
     */
    public boolean isAtualizouProdutoEan() {
	Controle controle = this.buscar();

	if ((controle != null) && controle.isPopulouEan()) {
	    return true;
	}
	return false;
    }

    /**
     * The argument picks the slot: 1 reads the first size and 2 reads the second. Any other value,
     * a missing row or an unset size all give 0, so getTamanhoUltimoBackup(3) returns 0 even when
     * both sizes are stored.
     */
    public Long getTamanhoUltimoBackup(int backup) {
	Controle controle = this.buscar();
	Long tamanhoBackup = null;

	if (controle != null) {
	    if (backup == 1) {
		tamanhoBackup = controle.getTamanhoUltimoBackup();
	    } else if (backup == 2) {
		tamanhoBackup = controle.getTamanhoUltimoBackup2();
	    }
	}
	if (tamanhoBackup == null) {
	    return 0l;
	}
	return tamanhoBackup;
    }

    /**
     * Reads the date from the row that buscar returns, or null if there is none;
     * buscaDataUltimoBackup gets the same information through its own DAO query instead.
     */
    public LocalDateTime getDataUltimoBackup() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.getDataUltimoBackup();
	} else {
	    return null;
	}
    }

    public boolean isExibiuMsgEvlarixVariacao() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExibiuMsgEvlarixVariacao();
	} else {
	    return false;
	}
    }

    public void atualizaExibiuMsgEvlarixVariacao(Sessao sessao, boolean exibiuMsg) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExibiuMsgEvlarixVariacao(exibiuMsg);
	    this.alterar(controle, sessao);
	}
    }

    public boolean isExibiuMsgRetencaoPisCofins() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExibiuMsgRetencaoPisCofins();
	} else {
	    return false;
	}
    }
    
    public boolean isExecCorrecaoTipoDocumento() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExecCorrecaoTipoDocumento();
	} else {
	    return false;
	}
    }
    
    public boolean isGravouApuracaoImpostoSef() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isGravouApuracaoImpostoSef();
	} else {
	    return false;
	}
    }
    
    /**
     * Reports the realizouMovimentoEstoque field, which is the one
     * atualizaStatusAtualizacaoEstoque writes.
     */
    public boolean isAtualizouMovimentoEstoque() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isRealizouMovimentoEstoque();
	} else {
	    return false;
	}
    }

    public void atualizaExibiuMsgRetencaoPisCofins(Sessao sessao, boolean exibiuMsg) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExibiuMsgRetencaoPisCofins(exibiuMsg);
	    this.alterar(controle, sessao);
	}
    }

    public void atualizaExecCorrecaoTipoDocumento(Sessao sessao, boolean exec) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExecCorrecaoTipoDocumento(exec);
	    this.alterar(controle, sessao);
	}
    }
    
    public void atualizaGravouApuracaoImpostoSef(Sessao sessao, boolean gravou) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setGravouApuracaoImpostoSef(gravou);
	    this.alterar(controle, sessao);
	}
    }
    
    /**
     * Stores the flag on every row; isAtualizouMovimentoEstoque reads it back.
     */
    public void atualizaStatusAtualizacaoEstoque(Sessao sessao, boolean realizouMovimento) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setRealizouMovimentoEstoque(realizouMovimento);
	    this.alterar(controle, sessao);
	}
    }

    public boolean isGerarTrustStore() {
	return getDao().isGerarTrustStore();
    }

    public void atualizarGerarTrustStore() {
	getDao().atualizarGerarTrustStore();
    }

    public String buscarBuildSistema() {
	return getDao().buscarBuildSistema();
    }

    public TipoTratamentoErroAtualizacao buscarTipoTratamentoErroAtualizacao() {
	return getDao().buscarTipoTratamentoErroAtualizacao();
    }

    public boolean isExibirMsgFalhaConexaoYoda() {
	return getDao().isExibirMsgFalhaConexaoYoda();
    }

    public void setGravarDadosGerenciadorAtualizacao(Sessao sessao, TipoTratamentoErroAtualizacao tipo, boolean atualizarYoda) {
	getDao().setGravarDadosGerenciadorAtualizacao(sessao, tipo, atualizarYoda);
    }

    /**
     * Asks SGBDManager whether this class's table has a given column, so callers can check for it
     * before relying on the column's data.
     */
    public boolean existeColunaBuildSistema() {
	return SGBDManager.getInstance().existeColuna(this.getTabela(), XorStringDecoderB.decode(""));
    }

    public boolean isAtualizandoBaseDados() {
	return getDao().isAtualizandoBaseDados();
    }

    public void setAtualizandoBaseDados(boolean atualizandoBase) {
	getDao().setAtualizandoBaseDados(atualizandoBase);
    }

    public void atualizarTipoDocumentoInconsistentes() {
	getDao().atualizarTipoDocumentoInconsistentes();
    }

    public LocalDate getDataImportacaoBase() {
	return getDao().getDataImportacaoBase();
    }

    /**
     * Returns 0 when no control row exists, the same as a stored 0.
     */
    public int getUltimoTicketRefeicao() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.getUltimoTicketRefeicao();
	}
	return 0;
    }

    /**
     * Uses the inherited buscarLista instead of the DAO's list, and writes the same number on
     * every row.
     */
    public void setUltimoTicketRefeicao(int ultimoNumero, Sessao sessao) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = this.buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setUltimoTicketRefeicao(ultimoNumero);
	    this.alterar(controle, sessao);
	}
    }

    public boolean isExecCorrecaoDocumentoDependente() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExecCorDocumentoDependente();
	} else {
	    return false;
	}
    }
    
    public void atualizaExecCorrecaoDocumentoDependente(Sessao sessao, boolean exec) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExecCorDocumentoDependente(exec);
	    this.alterar(controle, sessao);
	}
    }
    
    public void atualizarCorrecaoDocumentoDependente() {
	getDao().atualizarCorrecaoDocumentoDependente();
    }
    
    public boolean isExecCriptSenhas() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExecCriptSenhas();
	} else {
	    return false;
	}
    }
    
    public void atualizaExecCriptSenhas(Sessao sessao, boolean exec) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExecCriptSenhas(exec);
	    this.alterar(controle, sessao);
	}
    }
    
    public boolean isExecCorSaldoVariacao() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isExecCorSaldoVariacao();
	} else {
	    return false;
	}
    }
    
    public void atualizaExecCorrecaoSaldoVariacao(Sessao sessao, boolean exec) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setExecCorSaldoVariacao(exec);
	    this.alterar(controle, sessao);
	}
    }
    
    /**
     * Takes the products VariacaoRN reports with variation-control errors; a null or empty list
     * returns before any transaction is opened.
     */
    public void atualizarCorrecaoSaldoVariacao(Sessao sessao) throws UnicoMensagemUsuarioException {
	List<Long> idProdutos = VariacaoRN.getInstance().listaProdutosComErroControleVariacao();
	if (Util.listNullOrEmpty(idProdutos)) {
	    return;
	}
	// One transaction covers the movement updates for every product and the balance rebuild that
	// follows. It is committed only after both have run.
	ConnectionSql.inicioTransacao();
	for (Long idProduto : idProdutos) {
	    MovimentoEstoqueRN.getInstance().atualizaMovimentosVariacaoPorIdProduto(idProduto);
	}
	// The balances are rebuilt once, for the whole list, after every product's movements have been
	// updated.
	SaldoEstoqueRN.getInstance().refazerSaldoEstoqueListaProduto(sessao, idProdutos);
	ConnectionSql.commit();
    }
    
    /**
     * Encrypts each user preference's SMTP password with UnicoCrypt.cript inside one transaction,
     * skipping null or empty passwords. It then passes two property codes through
     * atualizaPropriedadeSenha. This method does not set the execCriptSenhas flag; that is done
     * separately through atualizaExecCriptSenhas.
     */
    public void atualizarCriptografiaSenhas(Sessao sessao) throws UnicoMensagemUsuarioException {
	List<PreferenciaUsuario> lista = PreferenciaUsuarioRN.getInstance().buscarLista();
	if (!Util.listNullOrEmpty(lista)) {
	    ConnectionSql.inicioTransacao();
	    for (PreferenciaUsuario pref : lista) {
		if (Util.stringNullOrEmpty(pref.getSenhaServidorSmtp())) {
		    continue;
		}
		pref.setSenhaServidorSmtp(UnicoCrypt.cript(pref.getSenhaServidorSmtp()));
		PreferenciaUsuarioRN.getInstance().alterar(pref, sessao);
	    }
	    ConnectionSql.commit();
	}
	// These two calls run even when there are no preferences, because they sit outside the list
	// check. Each call opens its own transaction.
	atualizaPropriedadeSenha(sessao, 40);
	atualizaPropriedadeSenha(sessao, 198);
    }
    
    /**
     * Reads the property for the session's branch and returns without writing if it is null or
     * empty. Otherwise it writes the same value back through setPropriedade with the boolean
     * argument set to true, in a transaction of its own.
     */
    public void atualizaPropriedadeSenha(Sessao sessao, int codigo) throws UnicoMensagemUsuarioException {
	String senha = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), codigo);
	if (Util.stringNullOrEmpty(senha)) {
	    return;
	}
	ConnectionSql.inicioTransacao();
	PropriedadeRN.getInstance().setPropriedade(sessao, codigo, senha, true);
	ConnectionSql.commit();
    }

    /**
     * Writes the flag on every row. isServidorPdvSecundario reads it back from the row buscar
     * returns.
     */
    public void setServidorPdvSecundario(boolean secundario, Sessao sessao) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = this.buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setServidorPdvSecundario(secundario);
	    this.alterar(controle, sessao);
	}
    }
    public boolean isServidorPdvSecundario () {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isServidorPdvSecundario();
	}
	return false;
    }
    
    public boolean isAtualizouTipoDocumentoCartao () {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isAtualizouTipoDocumentoCartao();
	}
	return false;
    }

    /**
     * Returns null both when no row exists and when no directory has been stored.
     */
    public String getUltimoDirImgPromocional() {
	Controle km = this.buscar();
	if (km != null) {
	    return km.getUltimoDirImgPromocional();
	}
	return null;
    }

    public void setUltimoDirImgPromocional(String diretorioImg, Sessao sessao) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = this.buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setUltimoDirImgPromocional(diretorioImg);
	    this.alterar(controle, sessao);
	}
    }

    /**
     * The DAO update runs first, and only then is every row marked as done.
     * isAtualizouTipoDocumentoCartao reports that mark afterwards.
     */
    public void atualizaTipoDocumentoCartao(Sessao sessao) throws UnicoMensagemUsuarioException {
	getDao().atualizaTipoDocumentoCartao();

	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setAtualizouTipoDocumentoCartao(true);
	    this.alterar(controle, sessao);
	}
    }
    
    /**
     * Returns true only when the last load is on or after today. If no load was ever recorded, the
     * fallback date of 2010-01-01 gives a large positive gap and so false. A load today gives 0
     * days and true, a load yesterday gives 1 and false, and a date after today gives a negative
     * gap and true. With no row at all the result is false.
     */
    public boolean isCargaBaseSecundariaFeita() {
	Controle controle = this.buscar();
	if (controle != null) {
	    LocalDate ultimaCarga = controle.getUltimaCarga() == null ? null : controle.getUltimaCarga().toLocalDate();
	    if (ultimaCarga == null) {
		ultimaCarga = DataHoraFactory.of(2010, 1, 1);
	    }
	    LocalDate hoje = DataHoraFactory.getData();
	    // The days between the dates are narrowed to int before the comparison.
	    if ((int) ChronoUnit.DAYS.between(ultimaCarga, hoje) <= 0) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * This reader has no null check. If buscar returns null the call throws a
     * NullPointerException, so callers need an existing control row.
     */
    public NivelPoliticaSeguranca getNivelPoliticaSeguranca() {
	return this.buscar().getPoliticaSeguranca();
    }
    
    /**
     * Has the same precondition as getNivelPoliticaSeguranca: a row must exist, or the call throws
     * a NullPointerException.
     */
    public TypeIpAccess getTipoAcessoIp() {
	return this.buscar().getTipoAcessoIp();
    }

    /**
     * This overload sets only the date and leaves both size slots untouched.
     */
    public void atualizaDataUltimoBackup (Sessao sessao, LocalDateTime data) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setDataUltimoBackup(data);
	    this.alterar(controle, sessao);
	}
    }

    /**
     * Unlike the reader, any value other than 1 writes the second slot. So backup 3 stores into
     * slot 2, while getTamanhoUltimoBackup(3) still returns 0.
     */
    public void atualizaTamanhoUltimoBackup (Sessao sessao, Long tamanhoUltimoBackup, int backup) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = ((ControleDAO) getDao()).buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    if (backup == 1) {
		controle.setTamanhoUltimoBackup(tamanhoUltimoBackup);
	    } else {
		controle.setTamanhoUltimoBackup2(tamanhoUltimoBackup);
	    }
	    this.alterar(controle, sessao);
	}
    }

    /**
     * The current date and time is taken once, before the loop, so every row gets the identical
     * timestamp.
     */
    public void atualizaUltimoEnvioProdutoIfood (Sessao sessao) throws UnicoMensagemUsuarioException {
	LocalDateTime dataHora = DataHoraFactory.getDataHora();
	Iterator<Controle> iterator = this.buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setUltimoEnvioProdutoIfood(dataHora);
	    this.alterar(controle, sessao);
	}
    }
    /**
     * Returns null when no row exists or nothing has been sent yet.
     */
    public LocalDateTime getUltimoEnvioProdutoIfood () {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.getUltimoEnvioProdutoIfood();
	}
	return null;
    }
    
    public boolean isSatServidorSecundario() {
	Controle controle = this.buscar();
	if (controle != null) {
	    return controle.isSatServidorSecundario();
	}
	return false;
    }
    
    /**
     * Writes the same flag on every row; isSatServidorSecundario reads it back and gives false
     * when there is no row.
     */
    public void setSatServidorSecundario(boolean satServidorSecundario, Sessao sessao) throws UnicoMensagemUsuarioException {
	Iterator<Controle> iterator = this.buscarLista().iterator();
	while (iterator.hasNext()) {
	    Controle controle = iterator.next();
	    controle.setSatServidorSecundario(satServidorSecundario);
	    this.alterar(controle, sessao);
	}
    }

    public boolean isPopulaPermissaoProducao() {
	return getDao().isPopulaPermissaoProducao();
    }

    public void atualizaControleProducao() {
	getDao().atualizaControleProducao();
    }
}
