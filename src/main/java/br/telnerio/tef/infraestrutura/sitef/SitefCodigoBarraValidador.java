/*
 * Checks a complete barcode or typed line through SitefClient after stripping non-digit
 * characters. An input with no digits is invalid without calling the library.
 */
package br.telnerio.tef.infraestrutura.sitef;

import br.telnerio.tef.domain.port.TefLeituraValidador;

import unnamed.XorStringDecoderB;

/** Valida na CliSiTef o código de barras (ou a linha digitável) informado, depois de digitado por inteiro. */
class SitefCodigoBarraValidador implements TefLeituraValidador {

    private final SitefClient client;

    SitefCodigoBarraValidador(SitefClient client) {
        this.client = client;
    }

    @Override
    public boolean isValidarCharacterPorCaracter() {
        return false;
    }

    @Override
    public boolean isValido(String codigo) {
        String digitos = codigo == null ? "" : codigo.replaceAll("\\D", "");
        return !digitos.isEmpty() && client.validarCodigoBarras(digitos);
    }

    @Override
    public String getMensagemValido() {
        // Both messages are decoded texts and do not depend on the checked value.
        return XorStringDecoderB.decode("");
    }

    @Override
    public String getMensagemInvalido() {
        return XorStringDecoderB.decode("");
    }
}
