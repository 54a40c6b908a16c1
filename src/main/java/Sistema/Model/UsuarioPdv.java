/*
 * Builds a point-of-sale user view from the system user record, and checks logins and discounts
 * against it. getUsuario splits a "code.password" entry and passes the code to
 * getUsuarioPeloCodigo. That method fetches the user through UsuarioRN, copies it with
 * carregaUsuarioPdv and rejects it according to the requested VERIFICA_* mode; getUsuario then
 * checks the password hash. Check failures are not thrown but reported by setting critica and
 * criticado on the returned object, so callers must test isCriticado. podeConcederDesconto and
 * descontoDentroLimite use the loaded discount limits together with global PdvControl and Contexto
 * state.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Util.Criptografia.EvdeMexBCrypt;
import Sistema.evlarix.BalcaoCommonAcao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.UUID;

import evdemex.dto.pdv.RegistroUsuarioResponse;

public class UsuarioPdv {

	private long id;
	/**
	 * Starts empty, so a user whose lookup fails still has a non-null code.
	 */
	private String codigo = "";
	private String nome;
	private boolean supervisor;
	/**
	 * Message for the last failed check; it is paired with criticado, which callers test instead
	 * of catching an exception.
	 */
	private String critica;
	private boolean criticado;
	private BigDecimal percentualDesconto;
	private BigDecimal percentualDescontoPerfil;
	private BigDecimal valorDescontoPerfil;
	private BigDecimal valorDesconto;
    private String centroLucro;
    private boolean liberaDescontoExcedeQuotaFilial;
    private boolean liberaVendaOffline;
    /**
     * Percentage limit used instead of percentualDesconto when the operation is a receipt
     * (RECEBIMENTO).
     */
    private BigDecimal percentualDescontoRecebimento;
    private Long pautaPreco;
    /**
     * Copied from the system user; the value 1 makes getUsuarioPeloCodigo reject the login.
     */
    private int inativo;
    private boolean permiteAlterarPreco;
    private boolean permiteDarBrindes;
    /**
     * Stored password hash, compared with EvdeMexBCrypt.checkpw in getUsuario.
     */
    private String senha;
    private String chave;
    private Long idEntidade;
    private FechamentoPdv fechamento;
    /**
     * Kept in step with fechamento by setFechamento, which sets it to true whenever a null closing
     * is assigned.
     */
    private boolean falhouAoCarregarFechamento;
	private UUID uuidSessao;
    private RegistroUsuarioResponse registroDesconexao;
    private boolean usuarioEfetuouLogin;
    /**
     * Filled only when the LOCAL_ESTOQUE feature is active; otherwise it stays null.
     */
    private Long idLocalEstoque;

    public final static String CARTAOMAGNETICO = "";
    /**
     * Modes for getUsuarioPeloCodigo: VERIFICA_USUARIO applies only the common checks, and each
     * other mode adds one role or permission check.
     */
    public final static int VERIFICA_USUARIO = 0;
    public final static int VERIFICA_SUPERVISOR = 1;
    public final static int VERIFICA_PERCENTUAL_DESCONTO = 2;
    public final static int VERIFICA_LIBERA_VENDA_OFFLINE = 3;
    public final static int VERIFICA_SUPERVISOR_DESCONTO = 4;

    public UsuarioPdv(){

	}

	public UsuarioPdv(String codigo){
		this.codigo = codigo;
	}

	public static UsuarioPdv getUsuario(String codigo, int verificaSupervisor, PdvControl c){
		UsuarioPdv usuarioPdv = new UsuarioPdv();
		usuarioPdv.setCritica("");
		usuarioPdv.setCriticado(false);

		// Splits at the first dot, so "12.abc" gives user code "12" and password "abc"; an entry
		// without a dot is rejected before any lookup.
		int separador = codigo.indexOf('.');
		if(separador == -1){
			usuarioPdv.setCritica(ImpressoraChequeFactory.decodeXor(""));
			usuarioPdv.setCriticado(true);
			return usuarioPdv;
		}

		String codigoUsuario = codigo.substring(0, separador);
		String senha = codigo.substring(separador + 1);
		// Replaces the object built above, so the lookup's own critique and flag become the
		// result.
		usuarioPdv = getUsuarioPeloCodigo(codigoUsuario, verificaSupervisor, c);

		// The password is compared only after the lookup and every mode check pass, so a rejected
		// user's hash is never checked.
		if (usuarioPdv.isCriticado()){
			return usuarioPdv;
		}
		if (!EvdeMexBCrypt.checkpw(senha, usuarioPdv.getSenha())){
			usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
			usuarioPdv.setCriticado(true);
		}

		return usuarioPdv;
	}

	/**
	 * Finds the user by code or magnetic card and applies the checks selected by
	 * verificaSupervisor, without checking any password.
	 */
	public static UsuarioPdv getUsuarioPeloCodigo(String codigo, int verificaSupervisor, PdvControl c) {
		Usuario usuarioSistema = null;
		UsuarioPdv usuarioPdv = new UsuarioPdv();

        c.getLog().escreve(BalcaoCommonAcao.decodeString(""),
				ImpressoraChequeFactory.decodeXor("") + codigo);

		// A card entry drops its first 15 characters and is then searched by magnetic card; any
		// other text is searched as a user code.
		if (codigo.startsWith(UsuarioPdv.CARTAOMAGNETICO)) {
			codigo = codigo.substring(15);
			usuarioSistema = UsuarioRN.getInstance().buscarPorCartaoMagnetico(codigo);
		} else {
			usuarioSistema = UsuarioRN.getInstance().buscarPorCodigo(codigo);
		}
		if (usuarioSistema != null) {
			usuarioPdv = carregaUsuarioPdv(c, usuarioSistema);

			// Checks run in a fixed order, and the first failing one sets the critique and
			// returns, so a user who fails several checks sees only the earliest message.
			if(usuarioPdv.getInativo() == 1){
				usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
				usuarioPdv.setCriticado(true);
				return usuarioPdv;
			}

			if ((verificaSupervisor == VERIFICA_SUPERVISOR || verificaSupervisor == VERIFICA_SUPERVISOR_DESCONTO) && !usuarioPdv.isSupervisor()){
				usuarioPdv.setCritica(ImpressoraChequeFactory.decodeXor(""));
				usuarioPdv.setCriticado(true);
				return usuarioPdv;
			}

			if (verificaSupervisor == VERIFICA_LIBERA_VENDA_OFFLINE && !usuarioPdv.isLiberaVendaOffline()){
				usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
				usuarioPdv.setCriticado(true);
				return usuarioPdv;
			}

			if(verificaSupervisor == VERIFICA_PERCENTUAL_DESCONTO && !usuarioPdv.podeConcederDesconto()){
				usuarioPdv.setCritica(ImpressoraChequeFactory.decodeXor(""));
				usuarioPdv.setCriticado(true);
				return usuarioPdv;
			}

			// The PDV access permission is not required when the Evlarix parameter is set on the
			// global PdvControl.
			if(!usuarioSistema.isPermiteAcessarPdv() && !PdvControl.getPdvControl().isParametroEvlarix()){
				usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
				usuarioPdv.setCriticado(true);
				return usuarioPdv;
			}

			// When login on the entry terminal is required, the user must be linked to an entity
			// that exists and has garcom equal to 1; these two checks fall through to the common
			// return instead of returning early.
			if(c.isObrigarLoginTermLancamento()){
				if(Util.longNullOuZero(usuarioPdv.getIdEntidade())){
					usuarioPdv.setCritica(ImpressoraChequeFactory.decodeXor(""));
					usuarioPdv.setCriticado(true);
					return usuarioPdv;
				}

				Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuarioPdv.getIdEntidade());

				if(entidade == null){
					usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
					usuarioPdv.setCriticado(true);
				}else if(entidade.getGarcom() != 1) {
					usuarioPdv.setCritica(ImpressoraChequeFactory.decodeXor(""));
					usuarioPdv.setCriticado(true);
				}
			}


		} else {

			// Unknown user: the returned object has only the critique set, and its other fields
			// keep their defaults, such as an empty codigo.
			usuarioPdv.setCritica(BalcaoCommonAcao.decodeString(""));
			usuarioPdv.setCriticado(true);
		}
		return usuarioPdv;
	}


	/**
	 * Answers whether any discount limit is positive for the current operation type, which is read
	 * from the global PdvControl. The user percentage counts outside receipts, the receipt
	 * percentage counts only in RECEBIMENTO, and the value and profile limits count in any
	 * operation. The limits are expected to be non-null, because compareTo is called on them.
	 */
	public boolean podeConcederDesconto() {
		TipoOperacao tipoOprecao = PdvControl.getPdvControl().getOperacaoContexto().getOperacao().getTipo();
		if((percentualDesconto.compareTo(BigDecimal.ZERO) > 0
				&& tipoOprecao != TipoOperacao.RECEBIMENTO)
						|| (percentualDescontoRecebimento.compareTo(BigDecimal.ZERO) > 0
								&& tipoOprecao == TipoOperacao.RECEBIMENTO)
								|| valorDesconto.compareTo(BigDecimal.ZERO) > 0
								|| percentualDescontoPerfil.compareTo(BigDecimal.ZERO) > 0
								|| valorDescontoPerfil.compareTo(BigDecimal.ZERO) > 0){
			return true;
		}
		return false;
	}

	/**
	 * Returns null when a discount of the given percentage and value is allowed, otherwise an
	 * error message. The profile limits apply by default; if the user's own percentage (the
	 * receipt one when recebimento is true) or value limit is positive, both user limits replace
	 * them.
	 */
	public String descontoDentroLimite(BigDecimal percentual, BigDecimal valor, boolean recebimento){
		boolean limiteDesconto = true;
		String criticaDesconto = null;
		Filial filial = Contexto.getInstance().getFilial();

		// The local names are crossed: percDesconto starts as the profile percentage,
		// percDescontoPerfil starts as the user's percentage, and the local valorDesconto shadows
		// the field of the same name.
		BigDecimal percDesconto = percentualDescontoPerfil;
		BigDecimal valorDesconto = valorDescontoPerfil;
		BigDecimal percDescontoPerfil = percentualDesconto;

		if(recebimento){
			percDescontoPerfil = percentualDescontoRecebimento;
		}

		if(percDescontoPerfil.compareTo(BigDecimal.ZERO) > 0 ||
				this.valorDesconto.compareTo(BigDecimal.ZERO) > 0){
			percDesconto = percDescontoPerfil;
			valorDesconto = this.valorDesconto;
		}

		// The limit is exceeded only when both value and percentage are over it: with limits of
		// 10% and 50, a 12% discount worth 40 passes because its value is within the limit.
		if(valor.compareTo(valorDesconto) > 0
				&& percentual.compareTo(percDesconto) > 0){
			limiteDesconto = false;
		}
		if(!limiteDesconto){
			criticaDesconto = ImpressoraChequeFactory.decodeXor("");
		}
		BigDecimal quotaDisponivel = null;
		// The branch quota is checked only when no limit error was found and the monthly quota is
		// positive. For example, a quota of 1000 with 950 already used leaves 50, so a discount of
		// 60 is refused unless the user may exceed the quota.
		if (criticaDesconto == null
				&& filial.getQuotaDescontoPrevistoMes() != null
				&& filial.getQuotaDescontoPrevistoMes().compareTo(BigDecimal.ZERO) > 0) {
			quotaDisponivel = filial.getQuotaDescontoPrevistoMes().subtract(filial.getQuotadescontorealizadomes());
			if(valor.compareTo(quotaDisponivel) > 0 && !isLiberaDescontoExcedeQuotaFilial()){
                criticaDesconto = BalcaoCommonAcao.decodeString("");
			}
		}
		return criticaDesconto;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public boolean isSupervisor() {
		return supervisor;
	}

	public void setSupervisor(boolean supervisor) {
		this.supervisor = supervisor;
	}

	public String getCritica() {
		return critica;
	}

	public void setCritica(String critica) {
		this.critica = critica;
	}

	public boolean isCriticado() {
		return criticado;
	}

	public void setCriticado(boolean criticado) {
		this.criticado = criticado;
	}

	public BigDecimal getPercentualDesconto() {
		return percentualDesconto;
	}

	public void setPercentualDesconto(BigDecimal percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}

	public String getCentroLucro() {
		return centroLucro;
	}

	public void setCentroLucro(String centroLucro) {
		this.centroLucro = centroLucro;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public BigDecimal getPercentualDescontoPerfil() {
		return percentualDescontoPerfil;
	}

	public void setPercentualDescontoPerfil(BigDecimal percentualDescontoPerfil) {
		this.percentualDescontoPerfil = percentualDescontoPerfil;
	}

	public BigDecimal getValorDescontoPerfil() {
		return valorDescontoPerfil;
	}

	public void setValorDescontoPerfil(BigDecimal valorDescontoPerfil) {
		this.valorDescontoPerfil = valorDescontoPerfil;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public boolean isLiberaDescontoExcedeQuotaFilial() {
		return liberaDescontoExcedeQuotaFilial;
	}

	public void setLiberaDescontoExcedeQuotaFilial(boolean liberaDescontoExcedeQuotaFilial) {
		this.liberaDescontoExcedeQuotaFilial = liberaDescontoExcedeQuotaFilial;
	}

	public boolean isLiberaVendaOffline() {
		return liberaVendaOffline;
	}

	public void setLiberaVendaOffline(boolean liberaVendaOffline) {
		this.liberaVendaOffline = liberaVendaOffline;
	}

	public BigDecimal getPercentualDescontoRecebimento() {
		return percentualDescontoRecebimento;
	}

	public void setPercentualDescontoRecebimento(BigDecimal percentualDescontoRecebimento) {
		this.percentualDescontoRecebimento = percentualDescontoRecebimento;
	}

	public Long getPautaPreco() {
		return pautaPreco;
	}

	public void setPautaPreco(Long pautaPreco) {
		this.pautaPreco = pautaPreco;
	}

	public int getInativo() {
		return inativo;
	}

	public void setInativo(int inativo) {
		this.inativo = inativo;
	}

	public boolean isPermiteAlterarPreco() {
		return permiteAlterarPreco;
	}

	public void setPermiteAlterarPreco(boolean permiteAlterarPreco) {
		this.permiteAlterarPreco = permiteAlterarPreco;
	}

	public boolean isPermiteDarBrindes() {
		return permiteDarBrindes;
	}

	public void setPermiteDarBrindes(boolean permiteDarBrindes) {
		this.permiteDarBrindes = permiteDarBrindes;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public Long getIdEntidade() {
		return idEntidade;
	}

	public void setIdEntidade(Long idEntidade) {
		this.idEntidade = idEntidade;
	}

	public FechamentoPdv getFechamento() {
		return fechamento;
	}

	public void setFechamento(FechamentoPdv fechamento) {
		this.fechamento = fechamento;
		// Assigning null marks a failed load, and any non-null closing clears that mark.
		this.setFalhouAoCarregarFechamento(fechamento == null);
	}

	public boolean isFalhouAoCarregarFechamento() {
		return falhouAoCarregarFechamento;
	}

	public void setFalhouAoCarregarFechamento(boolean falhouAoCarregarFechamento) {
		this.falhouAoCarregarFechamento = falhouAoCarregarFechamento;
	}

	public UUID getUuidSessao() {
		return uuidSessao;
	}

	public void setUuidSessao(UUID uuidSessao) {
		this.uuidSessao = uuidSessao;
	}

	public RegistroUsuarioResponse getRegistroDesconexao() {
		return registroDesconexao;
	}

	public void setRegistroDesconexao(RegistroUsuarioResponse registroDesconexao) {
		this.registroDesconexao = registroDesconexao;
	}

	public boolean isUsuarioEfetuouLogin() {
		return usuarioEfetuouLogin;
	}

	public void setUsuarioEfetuouLogin(boolean usuarioEfetuouLogin) {
		this.usuarioEfetuouLogin = usuarioEfetuouLogin;
	}

	public boolean temFechamento() {
		if (fechamento == null) {
			return false;
		}
		// A closing counts only when its id is positive; a closing with id 0 is treated as absent.
		if(fechamento.getId().compareTo(0L) > 0) {
			return true;
		}

		return false;
	}

	public Long getIdLocalEstoque() {
		return idLocalEstoque;
	}

	public void setIdLocalEstoque(Long idLocalEstoque) {
		this.idLocalEstoque = idLocalEstoque;
	}

	/**
	 * Copies the system user's fields into a new UsuarioPdv. The integer flags for supervisor and
	 * liberaVendaOffline become true only for the value 1.
	 */
	public static UsuarioPdv carregaUsuarioPdv(PdvControl pdvControl, Usuario usuarioSistema) {
		UsuarioPdv usuarioPdv = new UsuarioPdv();
		usuarioPdv.setCodigo(usuarioSistema.getCodigo());
		usuarioPdv.setId(usuarioSistema.getId());
		usuarioPdv.setNome(usuarioSistema.getNome());
		usuarioPdv.setSupervisor(usuarioSistema.getSupervisor() == 1);
		usuarioPdv.setPercentualDesconto(usuarioSistema.getPercentualDesconto());
		usuarioPdv.setPercentualDescontoPerfil(usuarioSistema.getPercentualDescontoPerfil());
		usuarioPdv.setPercentualDescontoRecebimento(usuarioSistema.getPercentualDescontoRecebimento());
		usuarioPdv.setValorDescontoPerfil(usuarioSistema.getValorDescontoPerfil());
		usuarioPdv.setValorDesconto(usuarioSistema.getValorDesconto());
		usuarioPdv.setCentroLucro(usuarioSistema.getCentroLucro());
		usuarioPdv.setLiberaVendaOffline(usuarioSistema.getLiberaVendaOffline() == 1);
		usuarioPdv.setPautaPreco(usuarioSistema.getPautaPreco());
		usuarioPdv.setInativo(usuarioSistema.getInativo());
		usuarioPdv.setSenha(usuarioSistema.getSenha());
		usuarioPdv.setChave(usuarioSistema.getChave());
		usuarioPdv.setIdEntidade(usuarioSistema.getIdEntidade());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			usuarioPdv.setIdLocalEstoque(usuarioSistema.getIdLocalEstoqueTrabalho());
		}

		try {
			// Preferences are looked up with the controller's session; when there is no preference
			// record, permiteAlterarPreco and permiteDarBrindes stay false.
			PreferenciaUsuario usuarioPref = PreferenciaUsuarioRN.getInstance().buscarPorIdUsuario(pdvControl.getSessao(),usuarioSistema.getId());
			if (usuarioPref != null) {
				usuarioPdv.setPermiteAlterarPreco(usuarioPref.isPermiteAlterarPreco());
				usuarioPdv.setPermiteDarBrindes(usuarioPref.isPermiteDarBrindes());
			}
		} catch (UnicoMensagemUsuarioException e) {
			// A user-message exception is rethrown as UnicoException with the same error code, so
			// callers of getUsuario and getUsuarioPeloCodigo may receive it.
			throw new UnicoException(e.getCodigoErro(), e);
		}
		return usuarioPdv;
	}

	// Decodifica o texto do fim para o começo, aplicando XOR com duas chaves alternadas
	public static String decodificaTexto(String texto) {
		int deslocamento = 4 << 4 ^ 3 << 1;
		int tamanho = texto.length();
		char[] caracteres = new char[tamanho];
		int segundaChave = (3 ^ 5) << 4 ^ (2 << 2 ^ 1);
		int posicao;
		// Walks backwards from the last character, two characters per pass. The last character and
		// every second one before it are XORed with primeiraChave, and the others with
		// segundaChave. For length 3, indexes 2 and 0 use the first key and index 1 the second;
		// input of length zero skips the loop.
		int atual = posicao = tamanho - 1;
		int primeiraChave = 3 << 3 ^ 2;
		for (; atual >= 0; atual = posicao) {
			int indice = posicao;
			char caractere = texto.charAt(indice);
			posicao--;
			caracteres[indice] = (char) (caractere ^ primeiraChave);
			// With an odd number of characters, the final pass handles index 0 with the first key
			// and stops here.
			if (posicao < 0) {
				break;
			}
			int indiceSeguinte = posicao;
			posicao--;
			caracteres[indiceSeguinte] = (char) (texto.charAt(indiceSeguinte) ^ segundaChave);
		}
		return new String(caracteres);
	}

	/**
	 * Returns its argument unchanged, as do decodeString, decodifica and iIiiIiIIIII below.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decodeString(String s) {
		return s;
	}

	public static String decodifica(String s) {
		return s;
	}

	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
