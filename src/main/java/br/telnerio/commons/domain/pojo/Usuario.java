/*
 * Holds one user's account data for AbstractPojo. This covers codigo and nome, senha, tipoAcesso
 * and administrador, several discount percentages and amounts, and the ids idFilialTrabalho,
 * idLocalEstoqueTrabalho, idSetor and idPerfil. It also keeps EscopoCRM, e-mail and messaging
 * settings, and the access and refresh tokens. Almost every member is a plain getter or setter
 * with no validation or derived value. Identity rests on id alone through equals and hashCode.
 * toString yields nome, so a user is shown by name wherever it is rendered as text. Some flags are
 * Integer with a 0 default while others are primitive booleans, so mapping code must keep each
 * type as it is.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.crm.EscopoCRM;
import br.telnerio.commons.domain.pojo.enuns.TipoAcesso;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.core.whatsapp.TipoIntegracaoWhatsAppEnum;

public class Usuario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Primitive booleans such as this one start false and can never be null. The Integer flags
     * below can become null if a setter is given null.
     */
    private boolean permiteAcessarPdv;
    private String codigo;
    private String nome;
    /**
     * Integer flag defaulting to 0 instead of null, so a fresh object compares cleanly against 0
     * or 1. Calling setSupervisor(null) can still remove that default.
     */
    private Integer supervisor = 0;
    private BigDecimal percentualDesconto;
    private BigDecimal percentualDescontoPerfil;
    /**
     * This is the only discount field with a default, so a new user reports BigDecimal.ZERO here.
     * percentualDesconto, valorDesconto, the profile values and the PF and PJ percentages all
     * start null, so arithmetic on them needs a null check.
     */
    private BigDecimal percentualDescontoRecebimento = BigDecimal.ZERO;
    private BigDecimal valorDescontoPerfil;
    private BigDecimal valorDesconto;
    private String centroLucro;
    /**
     * Like supervisor, this starts at 0 but is an Integer, so unboxing it fails if a setter has
     * stored null.
     */
    private Integer liberaVendaOffline = 0;
    private Long pautaPreco;
    /**
     * Integer status rather than a boolean, defaulting to 0. setInativo accepts any Integer, so
     * values other than 0 and 1 are not rejected here.
     */
    private Integer inativo = 0;
    /**
     * Stored exactly as handed to setSenha. senhaDescriptografada is a separate field that
     * setSenha does not touch.
     */
    private String senha;
    private String chave;
    private Long idEntidade;
    private Long idLocalEstoqueTrabalho;
    private Long idPerfil;
    private boolean administrador;
    private Long idFilialTrabalho;
    private BigDecimal percentualDescontoPF;
    private BigDecimal percentualDescontoPJ;
    private boolean permiteMesa;
    private boolean permiteComanda;
    /**
     * Both tokens are plain strings with no expiry or pairing logic here, and setting one never
     * changes the other.
     */
    private String accesstoken;
    private String refreshtoken;
    /**
     * Created eagerly so that getPreferenciaUsuario returns an object on a fresh user.
     * setPreferenciaUsuario replaces it, and given null it makes the getter return null.
     */
    private PreferenciaUsuario preferenciaUsuario = new PreferenciaUsuario();
    private TipoAcesso tipoAcesso;
    private CaixaEmail caixaEmail;
    @BDTransient
    private String senhaDescriptografada;
    @BDTransient
    private List<UsuarioBiometria> biometrias;
    private Long idSetor;
    private EscopoCRM escopoCRM;
    private String celular;
    private TipoIntegracaoWhatsAppEnum tipoIntegracaoWhatsapp;
    private String telefoneWhatsapp;
    /**
     * Kept as a plain string beside tipoIntegracaoWhatsapp and telefoneWhatsapp; nothing here
     * checks that the three agree.
     */
    private String apiKeyWhatsapp;
    /**
     * BigDecimal with no unit or range enforced here, so any scale the caller sets is kept.
     */
    private BigDecimal tempoEsperaEnvioWhatsapp;
    private boolean usuarioRemoto;
    private String email;
    private String assinatura;
    private String arquivoImagemEmail;
    private BigDecimal valorLimiteCredito;
    private TipoRetiradaEntregaItem expedicaoCarga;
    private String extra1;
    private boolean permiteSincronizacaoIfood;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isPermiteAcessarPdv() {
        return permiteAcessarPdv;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public Integer getSupervisor() {
        return supervisor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public BigDecimal getPercentualDescontoPerfil() {
        return percentualDescontoPerfil;
    }

    public BigDecimal getPercentualDescontoRecebimento() {
        return percentualDescontoRecebimento;
    }

    public BigDecimal getValorDescontoPerfil() {
        return valorDescontoPerfil;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public String getCentroLucro() {
        return centroLucro;
    }

    public Integer getLiberaVendaOffline() {
        return liberaVendaOffline;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public Integer getInativo() {
        return inativo;
    }

    public String getSenha() {
        return senha;
    }

    public String getChave() {
        return chave;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public Long getIdLocalEstoqueTrabalho() {
        return idLocalEstoqueTrabalho;
    }

    public void setIdLocalEstoqueTrabalho(Long valor) {
        idLocalEstoqueTrabalho = valor;
    }

    public Long getIdPerfil() {
        return idPerfil;
    }

    public void setIdPerfil(Long valor) {
        idPerfil = valor;
    }

    public boolean isAdministrador() {
        return administrador;
    }

    public Long getIdFilialTrabalho() {
        return idFilialTrabalho;
    }

    public void setIdFilialTrabalho(Long valor) {
        idFilialTrabalho = valor;
    }

    public BigDecimal getPercentualDescontoPF() {
        return percentualDescontoPF;
    }

    public BigDecimal getPercentualDescontoPJ() {
        return percentualDescontoPJ;
    }

    public boolean isPermiteMesa() {
        return permiteMesa;
    }

    public boolean isPermiteComanda() {
        return permiteComanda;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String valor) {
        accesstoken = valor;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String valor) {
        refreshtoken = valor;
    }

    public PreferenciaUsuario getPreferenciaUsuario() {
        return preferenciaUsuario;
    }

    public TipoAcesso getTipoAcesso() {
        return tipoAcesso;
    }

    public CaixaEmail getCaixaEmail() {
        return caixaEmail;
    }

    public void setCaixaEmail(CaixaEmail valor) {
        caixaEmail = valor;
    }

    public String getSenhaDescriptografada() {
        return senhaDescriptografada;
    }

    public List<UsuarioBiometria> getBiometrias() {
        return biometrias;
    }

    public void setBiometrias(List<UsuarioBiometria> valor) {
        biometrias = valor;
    }

    public Long getIdSetor() {
        return idSetor;
    }

    public void setIdSetor(Long valor) {
        idSetor = valor;
    }

    public EscopoCRM getEscopoCRM() {
        return escopoCRM;
    }

    public void setEscopoCRM(EscopoCRM valor) {
        escopoCRM = valor;
    }

    public String getCelular() {
        return celular;
    }

    public TipoIntegracaoWhatsAppEnum getTipoIntegracaoWhatsapp() {
        return tipoIntegracaoWhatsapp;
    }

    public String getTelefoneWhatsapp() {
        return telefoneWhatsapp;
    }

    public String getApiKeyWhatsapp() {
        return apiKeyWhatsapp;
    }

    public BigDecimal getTempoEsperaEnvioWhatsapp() {
        return tempoEsperaEnvioWhatsapp;
    }

    public void setTempoEsperaEnvioWhatsapp(BigDecimal valor) {
        tempoEsperaEnvioWhatsapp = valor;
    }

    public boolean isUsuarioRemoto() {
        return usuarioRemoto;
    }

    public String getEmail() {
        return email;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public String getArquivoImagemEmail() {
        return arquivoImagemEmail;
    }

    public BigDecimal getValorLimiteCredito() {
        return valorLimiteCredito;
    }

    public TipoRetiradaEntregaItem getExpedicaoCarga() {
        return expedicaoCarga;
    }

    public String getExtra1() {
        return extra1;
    }

    public boolean isPermiteSincronizacaoIfood() {
        return permiteSincronizacaoIfood;
    }

    public void setPreferenciaUsuario(PreferenciaUsuario valor) {
        preferenciaUsuario = valor;
    }

    public void setSenha(String valor) {
        senha = valor;
    }

    public void setSenhaDescriptografada(String valor) {
        senhaDescriptografada = valor;
    }

    /** O mesmo usuário (mesmo id): a janela principal (Launcher, Janela) e a transferência entre fechamentos comparam por ele usuários carregados em separado. */
    @Override
    public boolean equals(Object outro) {
        // A user whose id is null equals only itself, even when compared with another null-id
        // user. Because instanceof is used, a subclass instance with the same id also compares
        // equal.
        return this == outro || (outro instanceof Usuario && id != null && id.equals(((Usuario) outro).id));
    }

    /**
     * Matches equals: users with equal ids share a hash, and a user with no id falls back to its
     * identity hash, just as equals then holds only for the same instance. For example, two
     * separately loaded users with id 42 both hash to Long.valueOf(42).hashCode(), which is 42.
     * Since the hash follows id, assign id before using a user as a HashSet element or HashMap
     * key; changing it afterwards leaves the entry filed under the old hash.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    public void setPermiteAcessarPdv(boolean valor) {
        permiteAcessarPdv = valor;
    }

    public void setSupervisor(Integer valor) {
        supervisor = valor;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public void setPercentualDescontoRecebimento(BigDecimal valor) {
        percentualDescontoRecebimento = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public void setInativo(Integer valor) {
        inativo = valor;
    }

    public void setAdministrador(boolean valor) {
        administrador = valor;
    }

    public void setPercentualDescontoPF(BigDecimal valor) {
        percentualDescontoPF = valor;
    }

    public void setPercentualDescontoPJ(BigDecimal valor) {
        percentualDescontoPJ = valor;
    }

    public void setPermiteMesa(boolean valor) {
        permiteMesa = valor;
    }

    public void setPermiteComanda(boolean valor) {
        permiteComanda = valor;
    }

    public void setTipoAcesso(TipoAcesso valor) {
        tipoAcesso = valor;
    }

    public void setCelular(String valor) {
        celular = valor;
    }

    public void setTipoIntegracaoWhatsapp(TipoIntegracaoWhatsAppEnum valor) {
        tipoIntegracaoWhatsapp = valor;
    }

    public void setTelefoneWhatsapp(String valor) {
        telefoneWhatsapp = valor;
    }

    public void setApiKeyWhatsapp(String valor) {
        apiKeyWhatsapp = valor;
    }

    public void setAssinatura(String valor) {
        assinatura = valor;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public void setArquivoImagemEmail(String valor) {
        arquivoImagemEmail = valor;
    }

    public void setValorLimiteCredito(BigDecimal valor) {
        valorLimiteCredito = valor;
    }

    public void setExpedicaoCarga(TipoRetiradaEntregaItem valor) {
        expedicaoCarga = valor;
    }

    public void setPermiteSincronizacaoIfood(boolean valor) {
        permiteSincronizacaoIfood = valor;
    }

    @Override
    public String toString() {
        return nome;
    }
}
