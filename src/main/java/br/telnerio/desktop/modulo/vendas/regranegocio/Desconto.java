/*
 * Decides whether a sales or receivables discount is within what the current user may grant, and
 * otherwise asks another user to authorize it through a password login window. The sales checks
 * apply the first configured limit, in this order: the customer's discount for the product, the
 * product's own maximum, then the user's limit for individuals or companies. The receivables
 * checks compare against the user's receipt limit, and administrators pass them. The class also
 * reads a customer's stored discount for an item. getDescontoExterno keeps its result in fields of
 * the shared singleton, which callers read through the getters afterwards.
 */
package br.telnerio.desktop.modulo.vendas.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.DescontoInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.sistema.Login;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JComboBox;

import unnamed.XorStringDecoderA;

/**
 * Shared through getInstance; the three instance fields are overwritten by each getDescontoExterno
 * call, so read them right after that call and before the next one.
 */
public class Desconto {

    // Singleton
    private static Desconto instance;

    /**
     * Discount found by the last getDescontoExterno call; ZERO when the item has no stored
     * customer discount.
     */
    private BigDecimal percentualDesconto;
    /**
     * Text describing the discount found by the last getDescontoExterno call, or null when none
     * applied.
     */
    private String mensagemComponente;
    /**
     * Kind of discount from the last getDescontoExterno call: 0 for percentage, 1 for value,
     * otherwise the branch property default.
     */
    private int tipoDesconto;

    /**
     * Construtor
     */
    private Desconto() {

    }

    /* ====================== Permitir um desconto para um cliente ============================ */

    // Entidade
    public Usuario getDescontoPermitido(Sessao sessao, BigDecimal desconto, Long idEntidade) throws UnicoMensagemUsuarioException {
        // Loads the customer by id and defers to the entity overload, which checks only against
        // the user's own limit because no product or customer discount is passed.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
        return getDescontoPermitido(sessao, desconto, entidade);
    }

    // Entidade
    public Usuario getDescontoPermitido(Sessao sessao, BigDecimal desconto, Entidade entidade) throws UnicoMensagemUsuarioException {
        // With no product and no customer-discount id, only the user's personal or company limit
        // decides.
        return getDescontoPermitido(sessao, desconto, null, null, entidade, null);
    }

    // Entidade Desconto
    public Usuario getDescontoPermitido(Sessao sessao, BigDecimal desconto, Produto produto, Long idEntidadeDesconto, Entidade entidade) throws UnicoMensagemUsuarioException {
        return getDescontoPermitido(sessao, desconto, produto, idEntidadeDesconto, entidade, null);
    }

    // Entidade Desconto
    public Usuario getDescontoPermitido(Sessao sessao, BigDecimal desconto, Produto produto, Long idEntidadeDesconto, Entidade entidade, Long idTabelaPreco) throws UnicoMensagemUsuarioException {
        // The session's logged-in user is the one whose limits are checked first.
        return getDescontoPermitido(sessao, sessao.getUsuario(), desconto, produto, idEntidadeDesconto, entidade, idTabelaPreco);
    }

    // Entidade Desconto
    public Usuario getDescontoPermitido(Sessao sessao, Usuario usuario, BigDecimal desconto, Produto produto, Long idEntidadeDesconto, Entidade entidade) throws UnicoMensagemUsuarioException {
        // Lets the caller name a user other than the session user, with no price table.
        return getDescontoPermitido(sessao, usuario, desconto, produto, idEntidadeDesconto, entidade, null);
    }

    // Entidade Desconto
    public Usuario getDescontoPermitido(Sessao sessao, Usuario usuario, BigDecimal desconto,
            Produto produto, Long idEntidadeDesconto, Entidade entidade, Long idTabelaPreco)
            throws UnicoMensagemUsuarioException {

        // Returns the user who authorizes the discount: the given user when it is within limits,
        // otherwise the user who logs in through the window. The product maximum is only
        // considered when the DESCONTO_PRODUTO feature is active.
        BigDecimal percentualDescontoProduto = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_PRODUTO) && produto != null) {
            percentualDescontoProduto = produto.getPercentualMaximoDesconto();
        }

        // Verifica se o cliente possui desconto para o produto
        BigDecimal percentualProdutoCliente = getDescontoProdutoCliente(sessao, idEntidadeDesconto, produto, idTabelaPreco);

        // chamarJanela asks for another login; apenasAdministrador requires that login to be an
        // administrator, which the customer and product rules demand.
        boolean chamarJanela = false;
        boolean apenasAdministrador = false;

        // Primeiro Cliente+Produto, segundo Produto, ultimo UsuarioCadastrado.
        if (!Util.bigDecimalNullOrZero(percentualProdutoCliente)) {
            // Customer-product discount takes precedence. For example, a limit of 10 with a
            // requested 12 needs an administrator, while a request of 10 passes.
            if (desconto.compareTo(percentualProdutoCliente) == 1) {
                chamarJanela = true;
                apenasAdministrador = true;
            }
        } else if (!Util.bigDecimalNullOrZero(percentualDescontoProduto)) {
            // Reached only when no customer-product discount exists; the product maximum then
            // rules.
            if (desconto.compareTo(percentualDescontoProduto) == 1) {
                chamarJanela = true;
                apenasAdministrador = true;
            }
        } else {
            // Fallback for when neither product rule is set: the user's limit, chosen by person
            // type, caps the discount and any user may authorize above it.
            if (desconto.compareTo(getPercentualDescontoUsuario(usuario, entidade)) > 0)
                chamarJanela = true;
        }

        if (chamarJanela) {
            // Any exception from the window propagates to the caller; the discount is then not
            // approved.
            return this.chamaJanelaUsuario(usuario, apenasAdministrador, desconto, entidade);

        } else {
            return usuario;
        }
    }

    /**
     * Approves a discount on receipt of a financial document against the user's receipt limit.
     * Administrators always pass, and other users above the limit trigger the login window.
     */
    public Usuario getDescontoPermitidoBaixaFinanceiro(Sessao sessao, Usuario usuario, BigDecimal desconto)
            throws UnicoMensagemUsuarioException {

        boolean chamarJanela = false;
        boolean apenasAdministrador = false;

        // Only a non-administrator exceeding the receipt limit sets chamarJanela. For example, a
        // limit of 5 with 7 requested prompts, and 5 requested does not.
        if (desconto.compareTo(usuario.getPercentualDescontoRecebimento()) > 0)
            if (!usuario.isAdministrador()) {
                chamarJanela = true;
            }
        if (chamarJanela) {
            return this.chamaJanelaUsuarioBaixaFinanceiro(apenasAdministrador, desconto);
        } else {
            return usuario;
        }
    }

    /**
     * Verifica o desconto permitido na baixa financeira de multiplos documentos.
     */
    public Usuario getDescontoPermitidoBaixaFinanceiroMultiplosDocumentos(Sessao sessao, Usuario usuario, BigDecimal percentualDesconto,
            BigDecimal valorDesconto, BigDecimal valorReceber) throws UnicoMensagemUsuarioException {
        // Same rule as the single-document check, but the amounts are kept so a failure message
        // can include the discount value.
        boolean chamarJanela = false;
        boolean apenasAdministrador = false;

        if (percentualDesconto.compareTo(usuario.getPercentualDescontoRecebimento()) > 0) {
            if (!usuario.isAdministrador()) {
                chamarJanela = true;
            }
        }

        if (chamarJanela) {
            return chamaJanelaUsuarioBaixaFinanceiroMultiplo(apenasAdministrador, percentualDesconto, valorDesconto, valorReceber);
        } else {
            return usuario;
        }
    }

    /**
     * An administrator whose own limit for this customer covers the discount is accepted without a
     * prompt. Everyone else must authenticate, and the authenticated user is then checked against
     * apenasAdministrador and against their own limit.
     */
    private Usuario chamaJanelaUsuario(Usuario usuario, boolean apenasAdministrador, BigDecimal desconto, Entidade entidade)
            throws UnicoMensagemUsuarioException {
        if (usuario.isAdministrador() && getPercentualDescontoUsuario(usuario, entidade).compareTo(desconto) >= 0) {
           return usuario;
        }
     
        // The window is opened only to verify a password; the chosen user's id is read from it
        // right after setVisible.
        Login janelaLogin = new Login(true);
        janelaLogin.setTitle(XorStringDecoderA.decode(""));
        janelaLogin.setApenasVerificarSenha(true);
        janelaLogin.setVisible(true);
        // The authorizer is loaded by the id the window returns; a null result means no valid
        // authentication and leads to an exception.
        usuario = UsuarioRN.getInstance().buscarPorId(janelaLogin.getIdUsuario());
        if (usuario != null) {
            if (apenasAdministrador) {
                if (!usuario.isAdministrador()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }
            // Even an accepted authorizer cannot grant more than their own limit for this
            // customer's person type.
            if (desconto.compareTo(getPercentualDescontoUsuario(usuario, entidade)) > 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            return usuario;
        } else {
            // No user was authenticated, so the discount is refused with an exception rather than
            // a null return.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /**
     * Prompts for a login and accepts the authenticated user if they are an administrator or their
     * receipt limit covers the discount.
     */
    private Usuario chamaJanelaUsuarioBaixaFinanceiro(boolean apenasAdministrador, BigDecimal desconto)
            throws UnicoMensagemUsuarioException {
        Login janelaLogin = new Login(true);
        janelaLogin.setTitle(XorStringDecoderA.decode(""));
        janelaLogin.setApenasVerificarSenha(true);
        janelaLogin.setVisible(true);
        // The returned user replaces the one passed to the public method as the authorizer.
        Usuario usuario = UsuarioRN.getInstance().buscarPorId(janelaLogin.getIdUsuario());
        if (usuario != null) {
            if (!usuario.isAdministrador() && (desconto.compareTo(usuario.getPercentualDescontoRecebimento()) > 0)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }
            return usuario;
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /**
     * Works like the single-document prompt, but the refusal message can include the formatted
     * discount value.
     */
    private Usuario chamaJanelaUsuarioBaixaFinanceiroMultiplo(boolean apenasAdministrador, BigDecimal desconto,
            BigDecimal valor, BigDecimal valorTotal) throws UnicoMensagemUsuarioException {
        Login janelaLogin = new Login(true);
        janelaLogin.setTitle(XorStringDecoderA.decode(""));
        janelaLogin.setApenasVerificarSenha(true);
        janelaLogin.setVisible(true);
        Usuario usuario = UsuarioRN.getInstance().buscarPorId(janelaLogin.getIdUsuario());
        if (usuario != null) {
            // Administrators bypass the receipt limit; other users must have a limit at least
            // equal to the percentage.
            if (!usuario.isAdministrador() && (desconto.compareTo(usuario.getPercentualDescontoRecebimento()) > 0)) {
                String mensagem = XorStringDecoderA.decode("");
                // The value suffix is added only when both the total to receive and the discount
                // value are positive, so zero or negative amounts leave the base message.
                if (valorTotal.compareTo(BigDecimal.ZERO) > 0 && valor.compareTo(BigDecimal.ZERO) > 0) {
                    mensagem += XorStringDecoderA.decode("") + Util.bigDecimal2String(valor, XorStringDecoderA.decode(""))
                            + XorStringDecoderA.decode("");
                }
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem);
            }
            return usuario;
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

    /* ==================== Obter o desconto do cliente para o produto ========================================== */
    private BigDecimal getDescontoProdutoCliente(Sessao sessao, Long idEntidadeDesconto, Produto produto, Long idTabelaPreco) {
        // Converts the customer's discount record to a percentage, or null when there is no
        // record, no positive amount, or no usable price.
        EntidadeDesconto entidadeDesconto = null;
        // Null and zero ids both mean no customer discount, so nothing is looked up.
        if (!Util.longNullOuZero(idEntidadeDesconto)) {
            entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(idEntidadeDesconto);
        }

        BigDecimal desconto = null;
        if (entidadeDesconto != null) {

            // Calcular em percentual
            if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) == 1) {
                // A positive percentage wins over a value discount on the same record.
                desconto = entidadeDesconto.getPercentualDesconto();

            } else if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) == 1) {
                // A value discount needs the product price, so without a product the result stays
                // null.
                if (produto != null) {
                    // Price comes from the session branch, the product and the optional price
                    // table.
                    ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), idTabelaPreco));
                    // A missing or non-positive price leaves the result null and avoids division
                    // by zero.
                    if (produtoPreco != null && produtoPreco.getPreco().compareTo(BigDecimal.ZERO) == 1) {
                        // Value over price as a percentage: 5 off a price of 40 gives 5/40 =
                        // 0.125000 (six places), times 100 = 12.500000, rounded to 12.50.
                        desconto = entidadeDesconto.getValorDesconto().divide(produtoPreco.getPreco(), 6, RoundingMode.HALF_EVEN).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN);

                    }
                }
            }
        }
        return desconto;
    }

    // Verifica se e pessoa fisica ou juridica para dar os percentuais
    private BigDecimal getPercentualDescontoUsuario(Usuario usuario, Entidade entidade) {

        // Picks the user's limit for individuals or companies from the customer's person type, and
        // falls back to the general limit when none applies.
        BigDecimal desconto = null;
        // Without a customer, the general limit is used.
        if (entidade != null) {
            // Any person type other than FISICA, including null, uses the company limit.
            if (TipoPessoa.FISICA.equals(entidade.getTipoPessoa())) {
                desconto = usuario.getPercentualDescontoPF();
            } else {
                desconto = usuario.getPercentualDescontoPJ();
            }
        }

        // Zero or null type-specific limit falls back to the general one; for example, PF limit 0
        // and general limit 8 gives 8.
        if (Util.bigDecimalNullOrZero(desconto)) {
            desconto = usuario.getPercentualDesconto();
        }
        return desconto;
    }

    /* ==================== Obter se o cliente tem algum desconto ========================================== */

    /**
     * Metodo para obter se o cliente tem algum desconto.
     */
    public boolean isPermiteDesconto(Sessao sessao, BigDecimal percentual,
            Produto produto, Long idEntidadeDesconto, Entidade entidade, Long idTabelaPreco) {

        // Same precedence as getDescontoPermitido but with no prompt: it answers false wherever
        // that method would open the login window, using the session user's limit as the last
        // rule.
        BigDecimal percentualDescontoProduto = null;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_PRODUTO) && produto != null) {
            percentualDescontoProduto = produto.getPercentualMaximoDesconto();
        }

        // Verifica se o cliente possui desconto para o produto
        BigDecimal percentualProdutoCliente = getDescontoProdutoCliente(sessao, idEntidadeDesconto, produto, idTabelaPreco);

        // Primeiro Cliente+Produto, segundo Produto, ultimo UsuarioCadastrado.
        if (!Util.bigDecimalNullOrZero(percentualProdutoCliente)) {
            // Equal to the limit is allowed; only a larger percentage is refused.
            if (percentual.compareTo(percentualProdutoCliente) == 1) {
                return false;
            }
        } else if (!Util.bigDecimalNullOrZero(percentualDescontoProduto)) {
            if (percentual.compareTo(percentualDescontoProduto) == 1) {
                return false;
            }
        } else {
            // Last rule uses the session user, not a caller-supplied one.
            if (percentual.compareTo(getPercentualDescontoUsuario(sessao.getUsuario(), entidade)) > 0)
                return false;
        }

        return true;
    }

    /**
     * Obtem o desconto do cliente a partir da entidade.
     */
    public Desconto getDescontoExterno(Sessao sessao, Object origem, DescontoInterface orcamentoItem, BigDecimal precoLiquido) {

        // Resets all three result fields first, so a previous item's discount never carries over.
        percentualDesconto = BigDecimal.ZERO;
        // Default kind read from branch property 496; it stays when the item has no usable
        // discount record.
        tipoDesconto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 496);
        mensagemComponente = null;

        EntidadeDesconto entidadeDesconto = null;
        Long idDesconto;

        // Look-up happens only for a non-zero id, and the block runs only when the record exists.
        if (!Util.longNullOuZero(idDesconto = orcamentoItem.getIdEntidadeDesconto()))
            if ((entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(idDesconto)) != null) {

            // Percentage takes precedence over value, matching getDescontoProdutoCliente.
            if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
                // Percentage discount: kind 0, and the field holds the percentage itself.
                tipoDesconto = 0;
                percentualDesconto = entidadeDesconto.getPercentualDesconto();
                mensagemComponente = XorStringDecoderA.decode("") + orcamentoItem.getNomeProduto() +
                        XorStringDecoderA.decode("") +
                        Util.bigDecimal2String(entidadeDesconto.getPercentualDesconto(), XorStringDecoderA.decode("")) +
                        XorStringDecoderA.decode("");

            } else if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
                // Value discount: kind 1. The field is set to precoLiquido multiplied by the
                // value, rounded to two places with HALF_EVEN.
                tipoDesconto = 1;
                percentualDesconto = precoLiquido.multiply(entidadeDesconto.getValorDesconto()).setScale(2, RoundingMode.HALF_EVEN);
                mensagemComponente = XorStringDecoderA.decode("") + orcamentoItem.getNomeProduto() +
                        XorStringDecoderA.decode("") +
                        Util.bigDecimal2String(entidadeDesconto.getValorDesconto(), XorStringDecoderA.decode("")) +
                        XorStringDecoderA.decode("");
            }
        }

        // Returns the singleton so callers can chain the getters.
        return this;
    }

    /**
     * Obter o desconto de um item; a classe de origem deve implementar DescontoInterface.
     */
    public BigDecimal atualizaDesconto(DescontoInterface itemInterface, BigDecimal precoLiquidoTemp, BigDecimal precoLiquido, JComboBox comboUnidade) {

        // Returns what should go into the item's discount field and switches the unit combo to
        // match. Returns ZERO when there is no record, and precoLiquido when the record has
        // neither amount positive.
        EntidadeDesconto entidadeDesconto = null;
        Long idEntidadeDesconto;
        // A null item or an empty id skips the look-up and yields ZERO.
        if (itemInterface != null &&
                !Util.longNullOuZero(idEntidadeDesconto = itemInterface.getIdEntidadeDesconto())) {
            entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(idEntidadeDesconto);
        }

        // Here value is checked before percentage, the reverse of the other methods, so a record
        // with both uses the value.
        if (entidadeDesconto != null) {

            // Desconto em Valor
            if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) == 1) {
                // Index 1 selects the value unit; the combo must hold at least two entries or
                // Swing throws IllegalArgumentException.
                comboUnidade.setSelectedIndex(1);
                // Multiplies precoLiquidoTemp by the stored value and rounds to two places;
                // precoLiquido is not used in this branch.
                return precoLiquidoTemp.multiply(entidadeDesconto.getValorDesconto()).setScale(2, RoundingMode.HALF_EVEN);

                // Desconto em percentual
            } else if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) == 1) {
                // Index 0 selects the percentage unit.
                comboUnidade.setSelectedIndex(0);
                return entidadeDesconto.getPercentualDesconto();
            }
            // Record exists but neither amount is positive, so the given net price is returned
            // unchanged.
            return precoLiquido;
        }
        return BigDecimal.ZERO;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public String getMensagemComponente() {
        return mensagemComponente;
    }

    public int getTipoDesconto() {
        return tipoDesconto;
    }

    /**
     * Lazy creation with no synchronization; it assumes calls come from a single thread, such as
     * the Swing event thread.
     */
    public static Desconto getInstance() {
        if (instance == null) {
            instance = new Desconto();

        }
        return instance;
    }
}
