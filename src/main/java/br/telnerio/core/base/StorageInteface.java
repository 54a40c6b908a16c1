package br.telnerio.core.base;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import org.springframework.web.multipart.MultipartFile;

/**
 * Onde a API guarda os arquivos enviados (as imagens de produto): na própria tabela (os bytes ficam no registro) ou
 * num armazenamento de arquivos por empresa (tenant), que devolve o caminho gravado.
 */
public interface StorageInteface {

    /** Se os arquivos ficam na própria tabela do registro, em vez do armazenamento de arquivos. */
    boolean isTabela();

    /**
     * Grava o arquivo na pasta informada do tenant e devolve o caminho pelo qual ele é lido depois. Falhas de E/S
     * chegam ao chamador como {@link UnicoMensagemUsuarioException}.
     */
    String saveImagemApi(String tenant, String pasta, MultipartFile arquivo) throws UnicoMensagemUsuarioException;
}
