/*
 * Holds the setup for one kind of service order at a filial. It covers the order type and its
 * TipoGeracaoFaturamentoOrdemServico; the type, description and mask of the object's key field; a
 * set of usar* flags; the CFOP choices for produto, servico and servico ST, held both as ids and
 * as codes; model ids for Nfe and Nfse; and two Extras holders, one for the order and one for the
 * object. Every setter stores its value as given. Nothing is derived, so the CFOP ids and the CFOP
 * codes never update each other.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoChaveObjeto;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;

public class ConfiguracaoOrdemServico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private TipoGeracaoFaturamentoOrdemServico tipoGeracaoFaturamentoOS;
    private TipoConfiguracaoOrdemServico tipo;
    /**
     * The three CampoChave fields are set and read independently. The mask always ends up stored
     * as a String, whichever overload filled it.
     */
    private TipoCampoChaveObjeto tipoCampoChave;
    private String descricaoCampoChave;
    private String mascaraCampoChave;
    private String descricao;
    /**
     * validarLimiteCredito, pedirPrimeiroObjeto and every usar* flag are primitive booleans. They
     * all read false in a new object until their setters turn them on.
     */
    private boolean validarLimiteCredito;
    private TipoObjetoConfOrdemServico tipoObjeto;
    private boolean usarArquivos;
    private boolean usarFotos;
    /**
     * Six CFOP ids cover Interna and Externa for each of Servico ST, Servico and Produto. Each is
     * a Long that stays null until it is set.
     */
    private Long idCFOPInternaServicoST;
    private Long idCFOPExternaServicoST;
    private Long idCFOPInternaServico;
    private Long idCFOPExternaServico;
    private Long idCFOPInternaProduto;
    private Long idCFOPExternaProduto;
    private boolean usarArea;
    private boolean usarPrioridade;
    private boolean usarDescricaoServicos;
    private boolean usarAtendimento;
    private boolean usarGarantia;
    /**
     * idModeloNfe and idModeloNfse are independent Long ids. A configuration may carry either one,
     * both or neither.
     */
    private Long idModeloNfe;
    private Long idModeloNfse;
    private String descricaoTemplate;
    /**
     * These six code Strings pair one for one with the six CFOP ids above, but they are stored
     * separately. After an id changes, its matching code keeps its old value until its own setter
     * is called.
     */
    private String codigoCFOPExternaProduto;
    private String codigoCFOPExternaServico;
    private String codigoCFOPInternaProduto;
    private String codigoCFOPInternaServico;
    private String codigoCFOPExternaServicoST;
    private String codigoCFOPInternaServicoST;
    /**
     * extrasOS and extrasObjeto hold Extras instances by reference. The setters make no copy, so
     * changes made later to a passed-in instance show through this object.
     */
    private Extras extrasOS;
    private boolean pedirPrimeiroObjeto;
    private boolean usarCaracteristicas;
    private boolean usarTipoProblema;
    private boolean usarDataHoraEntradaSaida;
    private Extras extrasObjeto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public TipoGeracaoFaturamentoOrdemServico getTipoGeracaoFaturamentoOS() {
        return tipoGeracaoFaturamentoOS;
    }

    public TipoConfiguracaoOrdemServico getTipo() {
        return tipo;
    }

    public TipoCampoChaveObjeto getTipoCampoChave() {
        return tipoCampoChave;
    }

    public void setTipoCampoChave(TipoCampoChaveObjeto valor) {
        tipoCampoChave = valor;
    }

    public String getDescricaoCampoChave() {
        return descricaoCampoChave;
    }

    public void setDescricaoCampoChave(String valor) {
        descricaoCampoChave = valor;
    }

    public String getMascaraCampoChave() {
        return mascaraCampoChave;
    }

    /**
     * Turns a numeric mask into text: 9 gives "9" and null gives null. Both overloads take a
     * reference type, so a bare null argument is ambiguous and does not compile. Cast it instead,
     * as in setMascaraCampoChave((String) null).
     */
    public void setMascaraCampoChave(Integer valor) {
        mascaraCampoChave = valor == null ? null : String.valueOf(valor);
    }

    /**
     * Stores the text exactly as given. An empty String stays empty and is not turned into null.
     */
    public void setMascaraCampoChave(String valor) {
        mascaraCampoChave = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isValidarLimiteCredito() {
        return validarLimiteCredito;
    }

    public TipoObjetoConfOrdemServico getTipoObjeto() {
        return tipoObjeto;
    }

    public void setTipoObjeto(TipoObjetoConfOrdemServico valor) {
        tipoObjeto = valor;
    }

    public boolean isUsarArquivos() {
        return usarArquivos;
    }

    public boolean isUsarFotos() {
        return usarFotos;
    }

    public Long getIdCFOPInternaServicoST() {
        return idCFOPInternaServicoST;
    }

    public void setIdCFOPInternaServicoST(Long valor) {
        idCFOPInternaServicoST = valor;
    }

    public Long getIdCFOPExternaServicoST() {
        return idCFOPExternaServicoST;
    }

    public void setIdCFOPExternaServicoST(Long valor) {
        idCFOPExternaServicoST = valor;
    }

    public Long getIdCFOPInternaServico() {
        return idCFOPInternaServico;
    }

    public void setIdCFOPInternaServico(Long valor) {
        idCFOPInternaServico = valor;
    }

    public Long getIdCFOPExternaServico() {
        return idCFOPExternaServico;
    }

    public void setIdCFOPExternaServico(Long valor) {
        idCFOPExternaServico = valor;
    }

    public Long getIdCFOPInternaProduto() {
        return idCFOPInternaProduto;
    }

    public void setIdCFOPInternaProduto(Long valor) {
        idCFOPInternaProduto = valor;
    }

    public Long getIdCFOPExternaProduto() {
        return idCFOPExternaProduto;
    }

    public void setIdCFOPExternaProduto(Long valor) {
        idCFOPExternaProduto = valor;
    }

    public boolean isUsarArea() {
        return usarArea;
    }

    public boolean isUsarPrioridade() {
        return usarPrioridade;
    }

    public boolean isUsarDescricaoServicos() {
        return usarDescricaoServicos;
    }

    public boolean isUsarAtendimento() {
        return usarAtendimento;
    }

    public boolean isUsarGarantia() {
        return usarGarantia;
    }

    public Long getIdModeloNfe() {
        return idModeloNfe;
    }

    public Long getIdModeloNfse() {
        return idModeloNfse;
    }

    public void setDescricaoTemplate(String valor) {
        descricaoTemplate = valor;
    }

    public String getCodigoCFOPExternaProduto() {
        return codigoCFOPExternaProduto;
    }

    public String getCodigoCFOPExternaServico() {
        return codigoCFOPExternaServico;
    }

    public String getCodigoCFOPInternaProduto() {
        return codigoCFOPInternaProduto;
    }

    public String getCodigoCFOPInternaServico() {
        return codigoCFOPInternaServico;
    }

    public String getCodigoCFOPExternaServicoST() {
        return codigoCFOPExternaServicoST;
    }

    public String getCodigoCFOPInternaServicoST() {
        return codigoCFOPInternaServicoST;
    }

    public Extras getExtrasOS() {
        return extrasOS;
    }

    public boolean isPedirPrimeiroObjeto() {
        return pedirPrimeiroObjeto;
    }

    public boolean isUsarCaracteristicas() {
        return usarCaracteristicas;
    }

    public boolean isUsarTipoProblema() {
        return usarTipoProblema;
    }

    public boolean isUsarDataHoraEntradaSaida() {
        return usarDataHoraEntradaSaida;
    }

    /**
     * The six code setters below only write their own String. The matching idCFOP field keeps
     * whatever it held before, so callers that change a CFOP must set the id and the code
     * together.
     */
    public void setCodigoCFOPExternaProduto(String valor) {
        codigoCFOPExternaProduto = valor;
    }

    public void setCodigoCFOPExternaServico(String valor) {
        codigoCFOPExternaServico = valor;
    }

    public void setCodigoCFOPInternaProduto(String valor) {
        codigoCFOPInternaProduto = valor;
    }

    public void setCodigoCFOPInternaServico(String valor) {
        codigoCFOPInternaServico = valor;
    }

    public void setCodigoCFOPExternaServicoST(String valor) {
        codigoCFOPExternaServicoST = valor;
    }

    public void setCodigoCFOPInternaServicoST(String valor) {
        codigoCFOPInternaServicoST = valor;
    }

    /**
     * If the same Extras instance is passed to both setExtrasObjeto and setExtrasOS, the two
     * fields share it. A change made through one then shows through the other.
     */
    public void setExtrasObjeto(Extras valor) {
        extrasObjeto = valor;
    }

    public void setExtrasOS(Extras valor) {
        extrasOS = valor;
    }

    public void setIdModeloNfe(Long valor) {
        idModeloNfe = valor;
    }

    public void setIdModeloNfse(Long valor) {
        idModeloNfse = valor;
    }

    public void setPedirPrimeiroObjeto(boolean valor) {
        pedirPrimeiroObjeto = valor;
    }

    /**
     * tipo and tipoGeracaoFaturamentoOS accept null like any other reference, and getTipo and
     * getTipoGeracaoFaturamentoOS then return null. Callers that switch on these enums must test
     * for null first, or the switch throws NullPointerException.
     */
    public void setTipo(TipoConfiguracaoOrdemServico valor) {
        tipo = valor;
    }

    public void setTipoGeracaoFaturamentoOS(TipoGeracaoFaturamentoOrdemServico valor) {
        tipoGeracaoFaturamentoOS = valor;
    }

    public void setUsarArea(boolean valor) {
        usarArea = valor;
    }

    public void setUsarArquivos(boolean valor) {
        usarArquivos = valor;
    }

    public void setUsarAtendimento(boolean valor) {
        usarAtendimento = valor;
    }

    public void setUsarCaracteristicas(boolean valor) {
        usarCaracteristicas = valor;
    }

    public void setUsarDataHoraEntradaSaida(boolean valor) {
        usarDataHoraEntradaSaida = valor;
    }

    public void setUsarDescricaoServicos(boolean valor) {
        usarDescricaoServicos = valor;
    }

    public void setUsarFotos(boolean valor) {
        usarFotos = valor;
    }

    public void setUsarGarantia(boolean valor) {
        usarGarantia = valor;
    }

    public void setUsarPrioridade(boolean valor) {
        usarPrioridade = valor;
    }

    public void setUsarTipoProblema(boolean valor) {
        usarTipoProblema = valor;
    }

    /**
     * Like the other flag setters, this one overwrites the flag on its own. No other option is
     * changed alongside it.
     */
    public void setValidarLimiteCredito(boolean valor) {
        validarLimiteCredito = valor;
    }
}
