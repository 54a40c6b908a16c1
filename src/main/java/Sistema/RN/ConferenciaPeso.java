/*
 * Checks the weight printed on a scale label against a weight measured again at the till. The
 * constructor derives a tolerance from configuration, and `precisaRepesar` tells whether a product
 * needs weighing again. `conferirRepesagem` compares the two weights. When they differ by more
 * than the tolerance, it asks for a supervisor login and returns the weight chosen by the
 * configured action, or marks the product with a critique message. The supervisor who logged in is
 * kept for `getSupervisor`, and two static methods write the configuration property that switches
 * the check.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.PromocaoKit;
import Sistema.Model.UsuarioPdv;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.PdvConf.Aba.BalancaAba;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ConferenciaPeso {

    /**
     * One shared control object serves every instance and both static methods; it supplies
     * configuration, the log, message dialogs and the current user.
     */
    private static final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * Maximum allowed absolute difference between the measured and the label weight, computed once
     * in the constructor.
     */
    private BigDecimal margemSegurancaConferenciaPeso;
    private BalancaAba.EnumAcaoDivirgenciaConferencia acaoDivirgenciaConferenciaPeso;
    /**
     * Result of the latest supervisor login; it is overwritten on each prompt and is null when
     * that login returned null.
     */
    private UsuarioPdv supervisor;

    public ConferenciaPeso() {
        margemSegurancaConferenciaPeso = pdvControl.getConfiguracao().getBigDecimal(ElginTefInicioOperacaoDTO.decodeString(""), 3);
        // The action is looked up by the numeric id stored in configuration, with 0 as the default
        // id.
        acaoDivirgenciaConferenciaPeso = (BalancaAba.EnumAcaoDivirgenciaConferencia) EnumUtils.getPorId(BalancaAba.EnumAcaoDivirgenciaConferencia.class, pdvControl.getConfiguracao().getInt(PromocaoKit.decodeText(""), 0));
        int margemSegurancaConferenciaPesoUnidadeMedida = pdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeString(""), 1);
        int UnidadeFracionamentoUltimasVendasConferencia = pdvControl.getConfiguracao().getInt(PromocaoKit.decodeText(""), 1);
        // Both factors are clamped to 1..1000000, so the divisor on the last line of the
        // constructor is never zero.
        margemSegurancaConferenciaPesoUnidadeMedida = Util.clamp(margemSegurancaConferenciaPesoUnidadeMedida, 1, 1000000);
        UnidadeFracionamentoUltimasVendasConferencia = Util.clamp(UnidadeFracionamentoUltimasVendasConferencia, 1, 1000000);
        // Tolerance = configured margin / unit divisor * fraction multiplier; for example, a
        // margin of 50 with divisor 1000 and multiplier 1 gives 0.05.
        margemSegurancaConferenciaPeso = margemSegurancaConferenciaPeso.divide(new BigDecimal(margemSegurancaConferenciaPesoUnidadeMedida)).multiply(new BigDecimal(UnidadeFracionamentoUltimasVendasConferencia));
    }

    /**
     * Returns true only when the check is enabled, the product is flagged for checking, is sold by
     * scale label and has no missing-quantity flag, and the label weight is null or zero.
     */
    public boolean precisaRepesar(ProdutoPdv p, BigDecimal pesoEtiqueta) {
        boolean conferePesoDesativado = pdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeString(""), 0) == 1;
        if (conferePesoDesativado) {
            return false;
        }
        if (!p.isConferirPeso()) {
            return false;
        }
        if (!p.isVendidoPelaEtiquetaBalanca()) {
            return false;
        }
        if (p.isFaltaQuantidade()) {
            return false;
        }
        return Util.bigDecimalNullOrZero(pesoEtiqueta);
    }

    /**
     * Returns null when the weight should not be changed. This covers a disabled check, an
     * ineligible product, no measured weight, a difference within tolerance, or no supervisor
     * login. It returns a weight only after a supervisor authorises the configured action.
     */
    public BigDecimal conferirRepesagem(ProdutoPdv p, BigDecimal pesoEtiqueta, BigDecimal pesoConferido) {
        boolean conferePesoDesativado = pdvControl.getConfiguracao().getInt(PromocaoKit.decodeText(""), 0) == 1;
        if (conferePesoDesativado) {
            return null;
        }
        if (!p.isConferirPeso()) {
            return null;
        }
        if (!p.isVendidoPelaEtiquetaBalanca()) {
            return null;
        }
        if (p.isFaltaQuantidade()) {
            return null;
        }
        if (Util.bigDecimalNullOrZero(pesoConferido)) {
            return null;
        }
        // For a product counted in whole units that has a gross weight, the measured weight
        // becomes a unit count; for example, 1.250 / 0.250 gives 5. HALF_EVEN rounds a tie such as
        // 2.5 down to 2.
        if (!Util.bigDecimalNullOrZero(p.getPesoBruto()) && p.getCasasDecimaisUnidade() == 0) {
            pesoConferido = pesoConferido.divide(p.getPesoBruto(), 0, RoundingMode.HALF_EVEN);
        }
        BigDecimal diferenca = pesoConferido.subtract(pesoEtiqueta);
        String diferencaFormatada = Util.formataNumero(diferenca, Util.getMascaraQuantidade(3), 0);
        String etiquetaFormatada = Util.formataNumero(pesoEtiqueta, Util.getMascaraQuantidade(3), 0);
        String conferidoFormatado = Util.formataNumero(pesoConferido, Util.getMascaraQuantidade(3), 0);
        // The label weight, the measured weight and the difference are logged, each formatted with
        // three decimals, before the tolerance decides the outcome.
        pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString(""));
        pdvControl.getLog().escreve("", PromocaoKit.decodeText("") + etiquetaFormatada);
        pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString("") + conferidoFormatado);
        pdvControl.getLog().escreve("", PromocaoKit.decodeText("") + diferencaFormatada);
        // The tolerance is inclusive; clearing the product flag makes later calls for the same
        // product return null at the `isConferirPeso` check.
        if (diferenca.abs().compareTo(margemSegurancaConferenciaPeso) <= 0) {
            p.setConferirPeso(false);
            return null;
        }
        String msgDig = ElginTefInicioOperacaoDTO.decodeString("") + diferencaFormatada
                + PromocaoKit.decodeText("") + etiquetaFormatada
                + ElginTefInicioOperacaoDTO.decodeString("") + conferidoFormatado
                + PromocaoKit.decodeText("");

        boolean aplicou = false;
        // Every action first requires a supervisor login; if the login is refused, the switch
        // falls through to the critique below without changing the weight.
        switch (acaoDivirgenciaConferenciaPeso) {
            case CONSIDERAR_PESO_CONFERENCIA:
                aplicou = supervisorAutorizou();
                if (aplicou) {
                    pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString("") + pesoConferido + PromocaoKit.decodeText(""));
                    return pesoConferido;
                }
                break;
            case CONSIDERAR_PESO_ETIQUETA:
                aplicou = supervisorAutorizou();
                if (aplicou) {
                    pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString("") + pesoEtiqueta + PromocaoKit.decodeText(""));
                    return pesoEtiqueta;
                }
                break;
            case CONSIDERAR_PESO_MAIOR:
                aplicou = supervisorAutorizou();
                if (aplicou) {
                    BigDecimal maior = pesoConferido.max(pesoEtiqueta);
                    pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString("") + maior + PromocaoKit.decodeText(""));
                    return maior;
                }
                break;
            case CONSIDERAR_PESO_MENOR:
                aplicou = supervisorAutorizou();
                if (aplicou) {
                    BigDecimal min = pesoConferido.min(pesoEtiqueta);
                    pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString("") + min + PromocaoKit.decodeText(""));
                    return min;
                }
                break;
            default:
                break;
        }
        // Reached when the login was refused or the action matched no case; the product is then
        // marked as criticised with the formatted divergence message.
        if (!aplicou) {
            pdvControl.getLog().escreve("", ElginTefInicioOperacaoDTO.decodeString(""));
            p.setCritica(msgDig);
            p.setCriticado(true);
        }
        return null;
    }

    private boolean supervisorAutorizou() {
        // The login result is stored in the field, so a refused attempt replaces any earlier
        // supervisor with null.
        supervisor = LoginUtil.executaLogin(1, PromocaoKit.decodeText(""));
        return supervisor != null;
    }

    /**
     * Writes an empty value to the configuration property and then informs the operator with a
     * message.
     */
    public static void desativarConferenciaNoPDV() {
        pdvControl.getConfiguracao().setaPropriedade(ElginTefInicioOperacaoDTO.decodeString(""), "");
        pdvControl.exibeMensagem(PromocaoKit.decodeText(""), ElginTefInicioOperacaoDTO.decodeString(""));
    }

    public static void ativarConferenciaNoPDV() {
        // When the configured value is 0 only a message is shown; for any other value the property
        // is written and a different message is shown.
        boolean conferePesoNoECF = pdvControl.getConfiguracao().getInt(PromocaoKit.decodeText(""), 0) == 0;
        if (conferePesoNoECF) {
            pdvControl.exibeMensagem(ElginTefInicioOperacaoDTO.decodeString(""), PromocaoKit.decodeText(""));
        } else {
            pdvControl.getConfiguracao().setaPropriedade(ElginTefInicioOperacaoDTO.decodeString(""), "");
            pdvControl.exibeMensagem(PromocaoKit.decodeText(""), ElginTefInicioOperacaoDTO.decodeString(""));
        }
    }

    /**
     * Returns the authorising supervisor only when the logged-in operator is not a supervisor; it
     * is null until a login has succeeded.
     */
    public UsuarioPdv getSupervisor() {
        if (!pdvControl.getUsuario().isSupervisor()) return supervisor;
        return null;
    }

}
