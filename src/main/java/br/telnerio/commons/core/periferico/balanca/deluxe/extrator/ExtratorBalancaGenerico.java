/*
 * Reads a scale's weight from a frame made of an opening marker, weight characters and a closing
 * marker, at offsets taken from the ModeloBalanca. The caller sends getComandoPeso, gathers the
 * reply until isQuadroCompleto holds, then calls extrair, which scales the digits and passes them
 * through the inherited ajustar.
 */
package br.telnerio.commons.core.periferico.balanca.deluxe.extrator;

import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;

import java.math.BigDecimal;

/**
 * Extrator dos protocolos de quadro simples (abre, dígitos do peso, fecha), nas posições do modelo.
 */
public class ExtratorBalancaGenerico extends ExtratorPesoBalanca {

    private final ModeloBalanca modelo;

    public ExtratorBalancaGenerico(ModeloBalanca modelo) {
        this.modelo = modelo != null ? modelo : ModeloBalanca.PROTOCOLO_P05;
    }

    @Override
    public byte[] getComandoPeso() {
        return new byte[] {(byte) modelo.getComandoPeso()};
    }

    @Override
    public boolean isQuadroCompleto(String quadro) {
        final int abertura = quadro.indexOf(modelo.getInicioProtocolo());
        // The frame is complete once a closing marker appears after the first opening marker; a
        // closing marker earlier in the buffer does not count. quadro must not be null.
        return abertura >= 0 && quadro.indexOf(modelo.getFimProtocolo(), abertura + 1) > abertura;
    }

    @Override
    public RetornoBalanca extrair(String quadro, int casasDecimais) {
        final RetornoBalanca retorno = new RetornoBalanca();
        retorno.setProtocolo(quadro);
        final int abertura = quadro.indexOf(modelo.getInicioProtocolo());
        final int fechamento = abertura < 0 ? -1 : quadro.indexOf(modelo.getFimProtocolo(), abertura + 1);
        if (abertura < 0 || fechamento < 0) {
            retorno.setProtocoloInvalido(true);
            return retorno;
        }
        // Offsets count from the opening marker and are clamped to the closing one. For example,
        // opening at 0, inicioPeso 1, fimPeso 6 and closing at 4 give substring(1, 4).
        final String campo = quadro.substring(Math.min(fechamento, abertura + modelo.getInicioPeso()),
                Math.min(fechamento, abertura + modelo.getFimPeso()));
        retorno.setStrPeso(campo);
        final StringBuilder digitos = new StringBuilder();
        // Only digits are kept, so a point or sign in the field is dropped. For example, 01.234
        // with casasDecimais 3 gives 1.234.
        for (char c : campo.toCharArray()) {
            if (Character.isDigit(c)) {
                digitos.append(c);
            }
        }
        // A field with no digits marks the reading unstable and leaves the weight unset.
        if (digitos.length() == 0) {
            retorno.setInstavel(true);
            return retorno;
        }
        retorno.setPeso(ajustar(new BigDecimal(digitos.toString()).movePointLeft(casasDecimais), casasDecimais));
        return retorno;
    }
}
