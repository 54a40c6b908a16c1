/*
 * Configuration window for the loyalty card. It binds a CartaoFidelidadeConfiguracaoView to
 * CartaoFidelidadeConfiguracaoRN, loads the one configuration returned by buscar, and stays open
 * after saving. setIdBinding fills the card-number fields and uses defaults for absent or zero
 * values. grava checks that the prefix digits, the padded next number and the check digits add up
 * to the total card length before it hands the save to the superclass.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.enuns.TipoGeradorPontuacaoFidelidade;
import br.telnerio.commons.modulo.entidade.regranegocio.CartaoFidelidadeConfiguracaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import unnamed.XorStringDecoderA;

public class CartaoFidelidadeConfiguracaoTransacao extends JanelaTransacao<CartaoFidelidadeConfiguracaoView> {
    private CartaoFidelidadeConfiguracao cartao;

    public CartaoFidelidadeConfiguracaoTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decode(""));
        setFormPanel(new CartaoFidelidadeConfiguracaoView());
        setRegraNegocio(CartaoFidelidadeConfiguracaoRN.getInstance());
        setFecharAoGravar(false);
        // The loaded record is kept in cartao because setIdBinding reads it. A null result binds a
        // null id, and setIdBinding then fills every field from defaults.
        cartao = CartaoFidelidadeConfiguracaoRN.getInstance().buscar();
        if (cartao != null) {
            setIdBinding(cartao.getId());
        } else {
            setIdBinding(null);
        }        
    }

    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);

        int prefixo         = cartao == null ? 0 : cartao.getPrefixoNumeroCartao().intValue();
        int tamanhoNumero   = cartao == null ? 0 : cartao.getTamanhoNumeroCartao().intValue();
        int tamanhoDigito   = cartao == null ? 0 : cartao.getTamanhoDigitoVerificador().intValue();
        int proximoNumero   = cartao == null ? 0 : cartao.getProximoNumeroCartao().intValue();

        // The deduction form is shown when there is no record or when the record scores by payment
        // method.
        getFormPanel().getFormAbatimento().setVisible(cartao == null || TipoGeradorPontuacaoFidelidade.MEIO_PAGAMENTO.equals(cartao.getTipoGeradorPontuacao()));
        getFormPanel().eventoMostraFormPanel(this);
        getFormPanel().getComboPautaPreco().setValor(cartao != null ? cartao.getPautaPreco().longValue() : 0);

        // Zero, whether from a missing record or a stored zero, falls back to a default: prefix
        // 100000, length 12, check digits 2, next number 1.
        if (prefixo == 0) {
            prefixo = 100000;
        }

        getFormPanel().getTxtPrefixoNumerCartao().setValor(prefixo);

        if (tamanhoNumero == 0) {
            tamanhoNumero = 12;
        }
        getFormPanel().getTxtTamanhoNumeroCartao().setValor(tamanhoNumero);

        if (tamanhoDigito == 0) {
           tamanhoDigito = 2;
        }
        getFormPanel().getTxtTamanhoDigitoVerificador().setValor(tamanhoDigito);

        // With the defaults, the width is 12 - 2 - 6 = 4, so next number 1 is shown padded to a
        // width of 4.
        if (proximoNumero == 0) {
            proximoNumero = 1;
        }
        // the padding width uses the number of prefix digits, as in grava
        getFormPanel().getTxtProximoNumeroCartao().setText(Util.zeroEsquerda(proximoNumero, tamanhoNumero - tamanhoDigito - String.valueOf(prefixo).length()));

    }

    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {

        // The prefix contributes its digit count, not its value: 100000 counts as 6.
        int prefixo       = getFormPanel().getTxtPrefixoNumerCartao().getText().length();
        int tamanhoDigito = getFormPanel().getTxtTamanhoDigitoVerificador().getValor().intValue();
        int tamanhoNumero = getFormPanel().getTxtTamanhoNumeroCartao().getValor().intValue();

        // Example: a 6-digit prefix, length 12 and 2 check digits give a width of 4. Next number
        // 25 padded to 4 gives 6 + 4 + 2 = 12, so the save proceeds. A next number whose padded
        // text is longer than 4 makes the sum exceed 12, and the exception is thrown instead.
        int numerosContados = prefixo + Util.zeroEsquerda(getFormPanel().getTxtProximoNumeroCartao().getValor().intValue(), tamanhoNumero - prefixo - tamanhoDigito).length() + tamanhoDigito;

        if (numerosContados == tamanhoNumero) {
            super.grava(sessao);
            return;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
        
    protected void depoisGravar() throws UnicoMensagemUsuarioException {        
        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
}
