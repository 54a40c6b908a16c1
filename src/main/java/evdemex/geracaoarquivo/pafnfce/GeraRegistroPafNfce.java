/*
 * Produces the PAF-NFC-e records file in two steps. First, RegistroPafHelper exports the source
 * tables into its intermediate folder. Then the NFC-e generator in the Sistema.RN package writes
 * the final file, which is returned. The request is copied field by field into the PDV-package
 * request type that this generator takes.
 */
package evdemex.geracaoarquivo.pafnfce;

import br.telnerio.commons.core.util.Util;

import java.io.File;

import evdemex.dto.pdv.paf.RegistroPafRequest;
import evdemex.geracaoarquivo.pafecf.RegistroPafHelper;

import unnamed.XorStringDecoderB;

/**
 * Arquivo de registros do PAF-NFC-e gerado no servidor (ou na base local): exporta as tabelas dos registros para os
 * arquivos intermediários e monta o arquivo assinado a partir deles.
 */
public class GeraRegistroPafNfce {

    private final RegistroPafRequest request;

    public GeraRegistroPafNfce(RegistroPafRequest request) {
        this.request = request;
    }

    public File gerar() {
        // Must run before the NFC-e generator, which reads the intermediate files this call
        // writes.
        new RegistroPafHelper(request).exportarRegistrosPafLocal();

        // The parent folder is created when missing, since the generator writes to this path.
        File arquivo = new File(Util.getArquivo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        File pasta = arquivo.getAbsoluteFile().getParentFile();
        if (pasta != null && !pasta.exists()) {
            pasta.mkdirs();
        }
        new Sistema.RN.GeracaoArquivo.Nfce.GeraRegistroPafNfce(arquivo, paraRequisicaoNfce()).gerar();
        return arquivo;
    }

    // os geradores dos registros da NFC-e usam a requisição do pacote do PDV
    private evdemex.dto.pdv.RegistroPafRequest paraRequisicaoNfce() {
        // Only these seven fields are carried over, so anything else on the source request never
        // reaches the generator.
        evdemex.dto.pdv.RegistroPafRequest nfce = new evdemex.dto.pdv.RegistroPafRequest();
        nfce.setDataInicial(request.getDataInicial());
        nfce.setDataFinal(request.getDataFinal());
        nfce.setParam(request.getParam());
        nfce.setIdProdutos(request.getIdProdutos());
        nfce.setEcfSerie(request.getEcfSerie());
        nfce.setArquitetura(request.getArquitetura());
        nfce.setSessao(request.getSessao());
        return nfce;
    }
}
